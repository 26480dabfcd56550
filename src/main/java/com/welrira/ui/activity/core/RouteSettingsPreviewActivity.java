/*
 * Shows a RouteSettingsDialog for one destination and returns the chosen route settings together
 * with that destination. createIntent and createIntentForRoute build the launching intent from the
 * session's stored route types and a new MultiRouteSettings, with route types and destination
 * serialized as DataChunkParcelable. The result carries the settings plus the unchanged
 * destination extra. handleResult decodes that result, and applyRoute resets the map route,
 * records the destination as recent and sends a new route request.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.ui.activity.menus.dialogs.RouteSettingsDialog;
import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;

public class RouteSettingsPreviewActivity extends CoreActivity implements RouteSettingsDialog.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the dialog.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            RouteSettingsDialog.newInstance(RouteTypes.fromStorage(DataChunkParcelable.fromIntent(intent, "param.route_types")),(MultiRouteSettings) getIntent()
                            .getParcelableExtra("param.multi_route_settings"),intent.getStringExtra("param.dialog_title")).show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * A 1793 result with RESULT_OK is treated as a route-settings choice and passed on. Any other
     * result just finishes the activity.
     */
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1793 && resultCode == Activity.RESULT_OK) {
            onRouteSettingsChosen(RouteSettingsPreferenceActivity.getMultiRouteSettings(data));
        }
        finish();
    }

    /**
     * The destination is carried unchanged so that onRouteSettingsChosen can hand it back in the
     * result.
     */
    private static Intent buildIntent(Context context,FavoriteLocation destination, RouteTypes routeTypes,
	    MultiRouteSettings multiRouteSettings) {
	// The dialog title is the "waypoint to" string, a colon and the destination's name.
	return new Intent(context, RouteSettingsPreviewActivity.class)
	        .putExtra("param.dialog_title", context.getString(R.string.waypoint_to) + ": " + destination.getName())
	        .putExtra("param.route_types", DataChunkParcelable.fromBuilder(routeTypes))
	        .putExtra("param.destination", DataChunkParcelable.fromBuilder(destination))
	        .putExtra("param.multi_route_settings", multiRouteSettings);
	}

    public static Intent createIntent(CoreServiceContext context,FavoriteLocation destination) {
	// Uses the route types stored in the session's remote data, plus default multi-route settings
	// for this context.
	return buildIntent(context, destination, context.session.settings.remoteData.store.getRoutes(), new MultiRouteSettings(context));
	}

    @Override
    public final void onRouteSettingsChosen(MultiRouteSettings result) {
    	// The destination extra is copied as the same DataChunkParcelable, so handleResult can
    	// decode it with FavoriteLocation.fromStorage.
    	setResult(Activity.RESULT_OK, new Intent().putExtra("result.multi_route_settings", result).putExtra(
                "result.destination",(DataChunkParcelable)getIntent().getParcelableExtra("param.destination")));
    	finish();
    }

    @Override
    public final void onCancelled() {
	// The custom code 1794 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
	// tell a cancelled dialog apart.
	setResult(1794);
	finish();
    }

    /**
     * Reads the two extras that onRouteSettingsChosen writes.
     */
    public static void handleResult(CoreServiceContext context,Intent intent) {
    	applyRoute(context,FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(intent, "result.destination")),(MultiRouteSettings)intent.getParcelableExtra("result.multi_route_settings"));
    }

    public static void applyRoute(CoreServiceContext context,FavoriteLocation destination,MultiRouteSettings multiRouteSettings){
	// The old route is reset before the new request is set. The declaration is built from the
	// destination's location and the current stored route types.
	context.mapManager.resetRoute();
	context.addRecentLocation(destination);
	final PointDeclaration pd=multiRouteSettings.createDeclaration(destination.location, context.session.settings.remoteData.store.getRoutes());
	ClientEventLogger.getInstance().log(LogCategory.SMART_POINTS, "DeclarationChanged", "%s, handleResult", RouteSettingsPreviewActivity.class.getSimpleName());
	context.mapManager.setRouteRequest(pd);
    }

    public static Intent createIntentForRoute(CoreServiceContext context,FavoriteLocation destination,int routeNumber){
	final RouteTypes routeTypes=context.session.settings.remoteData.store.getRoutes();
	final MultiRouteSettings multiRouteSettings=new MultiRouteSettings(context);
	// Presets the options for the given route number before building the same intent as
	// createIntent.
	multiRouteSettings.options=multiRouteSettings.createOptions(routeTypes, routeNumber);
	return buildIntent(context, destination, routeTypes, multiRouteSettings);
    }
}
