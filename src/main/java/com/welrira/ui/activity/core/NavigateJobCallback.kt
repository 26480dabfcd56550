package com.welrira.ui.activity.core

import com.welrira.jobs.FreeSearchJob
import com.welrira.ui.activity.menus.MainMenuActivity
import com.welrira.ui.utils.PointListItem
import com.welrira.ui.utils.jobs.JobCallbackAdapter

/**
 * Outcome of the search for a navigate link without coordinates: navigation starts to the first
 * place found; with none found the main menu opens instead.
 */
internal class NavigateJobCallback(
    private val activity: IntentsHandlerActivity,
    private val routeType: Int
) : JobCallbackAdapter<List<PointListItem>, FreeSearchJob>() {

    override fun onResult(job: FreeSearchJob, result: List<PointListItem>?) {
        val first = result?.firstOrNull()
        if (first != null) {
            activity.startNavigation(first.point.location, routeType)
        } else {
            MainMenuActivity.openMainMenu(activity)
            activity.finish()
        }
    }
}
