/*
 * Handles a launcher shortcut by opening route settings for a destination and then the map in
 * navigation mode. Once the context service binds, it either decodes a favorite location stored in
 * the intent or searches by address for one, then starts the route preview. The preview's result
 * decides whether the map opens, the app closes or this activity just finishes.
 */
package com.welrira.ui.activity.misc;

import android.content.Intent;
import android.os.Bundle;

import com.welrira.jobs.FreeSearchJob;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RouteSettingsPreviewActivity;
import com.welrira.ui.activity.core.SearchResultsJobListener;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.utils.StorageCompressor;

public class ShortcutsHandlerActivity extends CoreActivity {
    /**
     * Saved and restored under state.once so the shortcut's request starts only once, even when
     * the service binds again or the activity is recreated.
     */
    private boolean handled;

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.handled = savedInstanceState.getBoolean("state.once");
        }
    }

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state.once", this.handled);
    }

    @Override // com.welrira.ui.activity.core.CoreActivity
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        if (!this.handled) {
            this.handled = true;
            Intent intent = getIntent();
            // The favorite arrives as a compressed storage string. When it decodes to a point, the
            // search is skipped and routeKind (default 1) picks the route mode.
            FavoriteLocation favoritePoint = FavoriteLocation.fromStorage(StorageCompressor.fromCompressed(intent.getStringExtra("shortcut.favoriteLocation")));
            if (favoritePoint != null) {
                startRouteSettingsPreview(favoritePoint, intent.getIntExtra("shortcut.routeKind", 1));
                return;
            }
            String address = intent.getStringExtra("gpsSearchAddress");
            String gpsCategory = intent.getStringExtra("gpsSearchCategory");
            // The category comes as a decimal string and defaults to 1 when absent. A non-numeric
            // string makes parseInt throw.
            final int category = gpsCategory != null ? Integer.parseInt(gpsCategory) : 1;
            service.jobRunner.execute(new SearchResultsJobListener(this, address) {
                @Override // com.welrira.ui.activity.core.SearchResultsJobListener
                protected final void onPointFound(FavoriteLocation result) {
                    ShortcutsHandlerActivity.this.startRouteSettingsPreview(result, category);
                }
            }, new FreeSearchJob(service, address), this);
        }
    }

    private void startRouteSettingsPreview(FavoriteLocation point, int mode) {
        ContextService contextService = getContextService();
        // With no bound service nothing starts, so the activity stays open.
        if (contextService != null) {
            Intent intent = RouteSettingsPreviewActivity.createIntentForRoute(contextService, point, mode);
            startActivityForResult(intent, 3075);
        }
    }

    @Override // com.welrira.ui.activity.core.CoreActivity
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Returning from the map with any result ends this activity.
            case 3074:
                finish();
                return;
            case 3075:
                if (resultCode == RESULT_OK) {
                    RouteSettingsPreviewActivity.handleResult(getContextService(), intent);
                    startActivityForResult(MapViewActivity.downloadAndNavigateIntent(this).putExtra("extra.exported", true), 3074);
                    return;
                } else if (resultCode == 1794) {
                    forceClose();
                    return;
                } else {
                    finish();
                    return;
                }
            default:
                super.onActivityResultPostService(requestCode, resultCode, intent);
                return;
        }
    }
}
