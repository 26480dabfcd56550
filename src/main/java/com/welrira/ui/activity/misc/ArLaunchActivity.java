/*
 * Gates the augmented reality screen behind the camera permission. start packs list items into
 * ARPoint extras and opens this activity. On each resume it checks the permission, and once it is
 * granted, or on platforms before runtime permissions, it passes its extras and action on to
 * AugmentedRealityActivity and closes itself. A negative dialog answer closes it without
 * launching.
 */
package com.welrira.ui.activity.misc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welrira.ar.ARPoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.utils.PointListItem;

import java.util.ArrayList;
import java.util.Collection;

public class ArLaunchActivity extends CoreActivity {

    /** True until the camera permission has been checked once. */
    private boolean askPermission = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            // askPermission is true only on the first resume, so every later resume passes false
            // as the third argument.
            boolean haveCameraPermission = askForPermission(Manifest.permission.CAMERA, false, askPermission);

            if (haveCameraPermission) {
                launchArActivity();
            }
            askPermission = false;
        }
        else launchArActivity();
    }

    @Override
    public void onNegativeClicked(final String tag) {
        finish();
    }

    private void launchArActivity() {
        final Intent intent = new Intent(this, AugmentedRealityActivity.class);
        intent.putExtras(getIntent());
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        // Finishing keeps this activity out of the back stack, so Back from the AR screen does not
        // land here.
        finish();
    }

    private static ArrayList<ARPoint> toArPoints(Collection<PointListItem> collection) {
        final ArrayList<ARPoint> list = new ArrayList<ARPoint>();
        for (PointListItem item : collection) {
            FavoriteLocation favoriteLocation = item.point;
            // Items without a point are skipped, so the result may be shorter than the collection,
            // or empty.
            if (favoriteLocation != null) {
                list.add(new ARPoint(favoriteLocation.location.getLocationNode(), item.label, item.underLabel, item.icon));
            }
        }
        return list;
    }

    public static void start(Context context, Collection<PointListItem> collection) {
        final Intent intent = new Intent(context, ArLaunchActivity.class);
        intent.setAction("com.welrira.arShow");
        // The points go under the "params" key with the "com.welrira.arShow" action;
        // launchArActivity later copies both to AugmentedRealityActivity.
        intent.putExtra("params", toArPoints(collection));
        context.startActivity(intent);
    }


    public interface PermissionGate {
        boolean isPermissionGranted();

        void retry();
    }

    public interface CameraPermissionListener extends PermissionGate {

        void onReady();
    }

}
