/*
 * Widget list rows launch this splash-style activity. It reads the tapped FavoriteLocation from
 * the intent extras, records it as a recent location and sets a route request to it on the map
 * manager. It then hands off to the map screen, marked as an exported launch.
 */
package com.welrira.widget.exported;

import android.content.Context;
import android.content.Intent;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.core.SplashActivity;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;

public class WidgetEntryPointActivity extends SplashActivity {
	@Override
	protected Intent getTargetIntent() {
		Intent intent = this.getIntent();
		// The extras hold a DataChunkParcelable, so its class loader must be set before the bundle
		// is unparcelled by fromIntent.
		intent.setExtrasClassLoader(DataChunkParcelable.class.getClassLoader());
        final FavoriteLocation location = FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(intent, EXTRA_LOCATION));
		final CoreServiceContext services = getContextService();
        services.addRecentLocation(location);
        final MultiRouteSettings settings = new MultiRouteSettings(this);
        // The route declaration goes from the stored location to the routes held in the session's
        // remote settings store.
        services.mapManager.setRouteRequest(settings.createDeclaration(location.location, services.session.settings.remoteData.store.getRoutes()));
		return MapViewActivity.downloadAndNavigateIntent(this).putExtra("extra.exported", true);
	}

	public static Intent createIntent(Context context) {
        return new Intent(context, WidgetEntryPointActivity.class)
                .setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    }

    /**
     * Builds the per-row fill-in intent. The widget merges its extras into the template made from
     * createIntent, which is how getTargetIntent finds EXTRA_LOCATION.
     */
    public static Intent createLocationIntent(FavoriteLocation location) {
        return new Intent().putExtra(EXTRA_LOCATION, DataChunkParcelable.fromBuilder(location));
    }

    private static final String EXTRA_LOCATION = "extra.location";
}
