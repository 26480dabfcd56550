/*
 * After the splash step proceeds, opens the recent points list for a pick and forwards the chosen
 * point's location to CreateShortcutActivity; a pick that does not return RESULT_OK closes the
 * flow.
 */
package com.welrira.ui.activity.misc;

import android.content.Intent;

import com.welrira.ui.activity.core.SplashActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.activity.search.fragments.PointsListFragment;

public class ExternalCreateShortcutActivity
        extends SplashActivity {

    @Override
    protected void onProceed() {
        // Request code 4097 links the pick result to its branch in onActivityResultPostService.
        startActivityForResult(
                PointsListFragmentActivity.createIntent(
                        this, PointsListFragment.ListType.RECENT, -1
                ),
                4097);
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4097:
                if (resultCode == RESULT_OK) {
                    startNextActivity(
                            CreateShortcutActivity.createIntent(this, PointsListFragmentActivity.getSelectedPoint(data).location)
                    );
                } else {
                    // Any result other than RESULT_OK, including the RESULT_CANCELED a back press
                    // returns, ends the flow.
                    forceClose();
                }
                break;
            // Results for other request codes go to the splash base class.
            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected Intent getTargetIntent() {return null;}

}
