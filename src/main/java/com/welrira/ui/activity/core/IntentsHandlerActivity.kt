/*
 * Routes intents from other apps to a screen once the splash flow calls onProceed. Named actions
 * are handled first. Otherwise the intent's data URI decides the outcome: a map search,
 * navigation, a purchase screen or a background short-link resolution. The URI is parsed into
 * intentData in onCreate. Job results arrive through getCallback, which feeds onLinkResolved. This
 * activity is attached to the job runner when the service binds and detached in onPause. The
 * location field survives recreation through saved instance state, and screens started for a
 * result with codes 4353 to 4355 end in the main menu.
 */
package com.welrira.ui.activity.core

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welrira.configuration.PromoVariant
import com.welrira.configuration.StatsPage
import com.welrira.gcm.GcmSettingsScreen
import com.welrira.geo.GeoUriParams
import com.welrira.geo.GeoUriParser
import com.welrira.jobs.FreeSearchJob
import com.welrira.jobs.Job
import com.welrira.jobs.ResolveLinkJob
import com.welrira.legacy.R
import com.welrira.net.protocol.objects.FavoriteLocation
import com.welrira.net.protocol.objects.Waypoint
import com.welrira.net.protocol.response.ResolveLinkResponse
import com.welrira.services.context.ContextService
import com.welrira.services.tracker.Action
import com.welrira.services.tracker.Category
import com.welrira.ui.activity.map.MapSearchResults
import com.welrira.ui.activity.map.MapViewActivity
import com.welrira.ui.activity.menus.MainMenuActivity
import com.welrira.ui.activity.menus.ServerMessagesActivity
import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity
import com.welrira.ui.activity.menus.stats.ServiceActivity
import com.welrira.ui.controller.SliderMenuAction
import com.welrira.ui.utils.PointListItemFactory
import com.welrira.ui.utils.jobs.JobOutcomeCallback
import com.welrira.ui.utils.jobs.JobCallbackAdapter
import com.welrira.ui.utils.jobs.JobListener
import com.welrira.utils.DataChunkParcelable
import com.welrira.utils.LinkResponseConverter
import com.welrira.utils.FormatUtils
import com.welrira.utils.freesearch.QueryBuilder
import com.welrira.utils.freesearch.QueryParams
import com.welrira.ui.workflow.util.MultiRouteSettings
import com.welrira.view.NaviAlertDialogBuilder
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 *  Handles intents made by other apps
 */
class IntentsHandlerActivity : SplashActivity(), JobListener {

    /**
     * Set in onCreate only when the intent has a URI. onProceed dereferences it with !! only after
     * checking that intent.data is non-null, so those two checks must stay in step.
     */
    private var intentData: GeoUriParams? = null
    
    /**
     * Saved in onSaveInstanceState and restored in onCreate. The locals named location in
     * onProceed shadow this field and never update it.
     */
    private var location: FavoriteLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Reads back the value that onSaveInstanceState wrote under STATE_LOCATION.
            location = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(savedInstanceState, STATE_LOCATION))
        }
        
        // Without a URI, intentData stays null and onProceed shows the empty-data dialog before
        // any access to it.
        intent.data?.let { uri ->
            intentData = GeoUriParser.parseUri(uri)
        }
    }

    override fun onServiceBound(finishApp: Boolean, service: ContextService) {
        super.onServiceBound(finishApp, service)

        // Reattaches this activity as requester of a job still running for it, such as a link
        // resolution started before recreation. onPause detaches it again.
        service.jobRunner.resumeRequest(this, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_LOCATION, DataChunkParcelable.fromBuilder(location))
    }

    /**
     * All three request codes behave the same: they open the main menu and finish this activity.
     * Any other code goes to the superclass.
     */
    override fun onActivityResultPostService(requestCode: Int, resultCode: Int, data: Intent?) =
        when (requestCode) {

            4353 ->
                MainMenuActivity.startMainMenu(this).also {
                    finish()
                }

            4354 ->
                MainMenuActivity.startMainMenu(this).also {
                    finish()
                }

            4355 ->
                MainMenuActivity.startMainMenu(this).also {
                    finish()
                }

            else -> super.onActivityResultPostService(requestCode, resultCode, data)
        }

    /**
     * Most named actions return. The Bluetooth autostart action and any unmatched action fall
     * through to the URI handling below.
     */
    override fun onProceed() {
        val action = intent.action
        when (action) {

            "action.show" -> {
                (try {
                    // The extra arrives URL-encoded. A missing extra or a failed decode leaves
                    // text with no http(s) scheme, so the activity just finishes.
                    URLDecoder.decode(intent.getStringExtra("extra.uri") ?: "", "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    ""
                }).let {
                    val scheme = Uri.parse(it).scheme
                    // The scheme check ignores letter case, so a scheme such as HTTPS also opens
                    // the in-app web view.
                    if ("https".equals(scheme, true) || "http".equals(scheme, true)) {
                        SimpleWebViewActivity.start(this, it)
                    } else {
                        finish()
                    }
                }
                return
            }

            "action.buy" -> {
                val category = Category.GCM
                val trackerAction = Action.BUY
                // Finishing right after starting the purchase screen keeps this activity out of
                // the back stack.
                startNextActivity(SettingsAccountServicesActivity.createPurchaseIntent(this))
                finish()
                return
            }

            "action.popup" -> {
                MainMenuActivity.startMainMenuWithPopup(this, intent.getStringExtra("extra.popup.message"))
                return
            }

            "action.show.navi.message" -> {
                // The message id is -1 when the extra is missing.
                startNextActivity(ServerMessagesActivity.createIntent(this, intent.getLongExtra("extra.message.id", -1L)))
                return
            }

            "action.stats" -> {
                val variant = PromoVariant.fromKey(appVariant)
                val key = variant?.key
                // When appVariant maps to no PromoVariant, the title falls back to the statistics
                // menu label.
                val title = variant?.menuAction ?: SliderMenuAction.MAIN_MENU_STATISTICS
                val uri: Uri? = intent.getParcelableExtra<Uri>("extra.uri")
                val titleText = getString(title.labelRes)
                var pageIndex = 0
                val keyVariant = PromoVariant.fromKey(key)
                if (keyVariant != null) {
                    val statsMapper = keyVariant.style
                    var subscreen: StatsPage? = null
                    if (uri != null && "stats_tab" == uri.scheme) {
                        var host : String? = uri.host
                        subscreen = StatsPage.values().find { page -> page.tabName == host }
                    }
                    if (subscreen != null) {
                        pageIndex = statsMapper.indexOf(subscreen)
                    }
                }
                val intent = ServiceActivity.createIntent(this, titleText, pageIndex, key)
                // Request code 4354 makes the stats screen's result open the main menu and finish
                // this activity.
                startActivityForResult(intent, 4354)
                return
            }

            "action.show.settings" -> {
                // The popup offers only one of the app's own settings screens, without URI grants.
                val screen: Intent? = intent.getParcelableExtra("extra.settings.screen")
                // ComponentName(this, …) ties the match to this app's package as well as to the
                // class, so a screen without an explicit component is never passed on.
                val known = screen != null && GcmSettingsScreen.values().any { screen.component == ComponentName(this, it.legacyActivityClass) }
                    && (screen.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) == 0
                MainMenuActivity.startMainMenuWithPopupScreen(this, intent.getStringExtra("extra.popup.message"), if (known) screen else null)
                return
            }

            "action.settings.change" -> {
                SettingChangeActivity.start(this, intent.getParcelableExtra("extra.setting.prompt"))
                return
            }

            "com.welrira.bluetooth.BluetoothAutostartReceiver.ACTION_SETTINGS_AUTOSTART" -> {
                // no return: the intent data is handled below as well. Only the app's own settings
                // screen is started, and without URI grants.
                val screen: Intent? = intent.getParcelableExtra("extra.settings.screen")
                // This is an exact component match, so a screen intent naming only an action is
                // dropped.
                if (screen != null && screen.component == ComponentName(this, SettingsPreferenceActivity::class.java)
                    && (screen.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) == 0) {
                    startNextActivity(screen)
                }
            }
        }

        val uri = intent.data
        // Without a URI there is nothing to act on, and the dialog's OK button calls forceClose.
        if (null == uri) {
            NaviAlertDialogBuilder(this)
                .setMessage(R.string.empty_data)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        forceClose()
                    }
                })
                .show()
            return
        }

        // intentData is non-null here because onCreate parsed this same non-null intent.data. A
        // missing query counts as empty.
        val query = intentData!!.query ?: ""

        val qp: QueryParams

        // The search, point and view hosts all become a map search. The query text is used, or the
        // position's name when the query is blank, and the position becomes the search source.
        if (GeoUriParser.matchesHost(uri, "search") || GeoUriParser.matchesHost(uri, "point") || GeoUriParser.matchesHost(uri, "view")) {
            var location = intentData!!.position
            val qb = QueryBuilder()
            qb.query = if (FormatUtils.isBlank(query) && location != null) location.getName() else query

            if (location != null) {
                qb.source = FavoriteLocation(location)
            }

            qp = qb.build()

        } else if (GeoUriParser.matchesHost(uri, "navigate")) {
            // With a parsed position, navigation starts at once with the route type. Without one,
            // a free search on the query runs first and NavigateJobCallback receives its result.
            val routeType = intentData!!.type
            var location = intentData!!.position
            if (location != null) {
                startNavigation(location, routeType)
                return
            } else {
                jobExecutor.execute(NavigateJobCallback(this, routeType), FreeSearchJob(contextService, query), this)
                return
            }

        } else {

            // These scheme and host comparisons are case-sensitive, unlike the check in
            // action.show.
            val isHttp = "https" == uri.scheme || "http" == uri.scheme
            val isWebsiteHost = "www.vendor.example" == uri.host || "www.vendor-mobile.example" == uri.host
            val path = uri.path
            // A web link whose path starts with the purchase prefix opens the purchase screen
            // directly.
            if (isHttp && isWebsiteHost && path != null && path.startsWith("/kup-google-play")) {
                startNextActivity(SettingsAccountServicesActivity.createPurchaseIntent(this))
                return
            }

            // Only these hosts count as short links to resolve through a job. Any other URI is
            // turned into search text.
            val isShortLinkHost = if ("beta" == "special") {
                "sp.vendor.example" == uri.host || "localhost" == uri.host || "beta2.vendor.example" == uri.host
            } else {
                "links.vendor.example" == uri.host
            }

            // A blank path has no segment to resolve, so it falls back to text search.
            if (isHttp && isShortLinkHost && FormatUtils.isNotBlank(path)) {
                // resolve the link's last path segment in a background job
                findViewById<View>(R.id.progressLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.progress_text) as TextView).setText(R.string.please_wait)
                // The result comes back through getCallback and onLinkResolved. The progress
                // overlay shown here is hidden again in onStop.
                jobExecutor.execute(ResolveLinkJob(uri.lastPathSegment), this)
                return
            } else {
                qp = QueryParams(GeoUriParser.uriToText(this, uri))
            }
        }

        // A zoom of 0 and NaN both mean no zoom was given, and both start the search with 0f. Any
        // other value is passed through unchanged; for example, 15.0 stays 15.0.
        var zoom: Float = intentData!!.zoom
        if (zoom == 0.0f) {
            zoom = Float.NaN
        }
        if (zoom.isNaN()) {
            // Every map intent started in this activity carries extra.exported set to true.
            startNextActivity(MapViewActivity.searchWithZoomIntent(this, qp, 0f)
                .putExtra("extra.exported", true)
            )
        } else {
            startNextActivity(MapViewActivity.searchWithZoomIntent(this, qp, zoom)
                .putExtra("extra.exported", true)
            )
        }
        return
    }

    override fun onPause() {
        val executor = jobExecutor
        // Detaches from job callbacks while paused. onServiceBound reattaches the activity through
        // resumeRequest.
        executor?.removeRequester(this)
        super.onPause()
    }

    /**
     * Returns the same ResolveLinkJob adapter whatever job is asked for, cast unchecked to the
     * requested types. Its onResult hands the response to onLinkResolved.
     */
    override fun <V, T : Job<V>?> getCallback(job: T?): JobOutcomeCallback<V, T>? =
        object : JobCallbackAdapter<ResolveLinkResponse, ResolveLinkJob>() {
            override fun onResult(job: ResolveLinkJob, result: ResolveLinkResponse) {
                onLinkResolved(result)
            }
        } as JobOutcomeCallback<V, T>

    internal fun onLinkResolved(result: ResolveLinkResponse) {
        // Any status other than 1 counts as failure and sends the user to the main menu.
        if (result.status != 1) {
            MainMenuActivity.openMainMenu(this)
            finish()
            return
        }
        // The response becomes a point that is added to recent locations. The map then opens with
        // it as the search source and as the only result.
        val resolved = FavoriteLocation(null, LinkResponseConverter.toPoint(result))
        PointListItemFactory(this)
        val item = PointListItemFactory.createItem(resolved, null, null, false)
        contextService?.addRecentLocation(resolved)
        val qb = QueryBuilder()
        qb.source = resolved
        startNextActivity(MapViewActivity.searchResultsIntent(this, qb.build(), MapSearchResults(item))
            .putExtra("extra.exported", true)
        )
    }

    override fun <V, T : Job<V>?> onJobStarted(message: String?, blocking: Boolean, job: T?) {
    }

    override fun getTargetIntent(): Intent? {
        return null
    }

    override fun onStop() {
        super.onStop()
        // Hides the overlay shown while a short link resolves, so it is gone when the activity is
        // shown again.
        findViewById<View>(R.id.progressLayout)?.visibility = View.INVISIBLE
    }

    /**
     * Requires a bound contextService, since the !! throws otherwise. It stores a route request
     * built from the waypoint, the route type and the session's stored routes, then opens the map
     * to download and navigate.
     */
    fun startNavigation(location: Waypoint, routeType: Int) {
        val ctx = contextService!!
        val settings = MultiRouteSettings(this)
        settings.routeTypeId = routeType
        ctx.mapManager.setRouteRequest(settings.createDeclaration(location, ctx.session.settings.remoteData.store.getRoutes()))
        startNextActivity(MapViewActivity.downloadAndNavigateIntent(this).putExtra("extra.exported", true))
    }

    companion object {
        /**
         * Bundle key under which location is saved and restored.
         */
        private val STATE_LOCATION = "state.location"
    }
}
