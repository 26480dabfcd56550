/*
 * Shows a camera preview with compass labels and points of interest laid over it, driven by
 * orientation sensors and location updates. onCreate wires up the camera surface, the AR view,
 * ARViewState, an OrientationSensorListener fed by the sensors, and an ARLocationListener.
 * readParams then fills the point list from saved state or an arShow intent, or starts it empty
 * and keeps the query of an arSearch intent. When the service binds, the location provider feeds
 * the listener, and a pending query runs a FreeSearchJob whose results replace the points. The
 * view calls back through showPoi, checkGpsFix and onReady, and a repeating handler task hides the
 * POI panel once it goes stale.
 */
package com.welrira.ui.activity.misc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.ar.ARLocationListener;
import com.welrira.ar.ARPoint;
import com.welrira.ar.ARPointList;
import com.welrira.ar.ARViewState;
import com.welrira.ar.AugmentedRealityListener;
import com.welrira.ar.AugmentedRealityView;
import com.welrira.ar.CameraSurfaceCallback;
import com.welrira.ar.OrientationSensorListener;
import com.welrira.legacy.R;
import com.welrira.datamodel.GridPoint;
import com.welrira.jobs.FreeSearchJob;
import com.welrira.jobs.Job;
import com.welrira.exceptions.JobException;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.context.ContextService;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.ServicesRightsActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.SearchProgressText;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.freesearch.QueryParams;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AugmentedRealityActivity extends CoreActivity implements AugmentedRealityListener, ArLaunchActivity.CameraPermissionListener {
    private OrientationSensorListener arModel;
    AugmentedRealityView arView;
    private LiveTripsSource locationService;
    private ARLocationListener locationListener;
    private SensorEventListener sensorListener;
    private ARViewState rotationListener;
    private QueryParams queryParams;
    private Handler handler;
    private volatile boolean rightsChecked;
    /**
     * Deadline for the POI panel. It starts at creation time, so the first hide check closes the
     * panel unless showPoi has already pushed the deadline forward.
     */
    private long poiVisibleUntil = SystemClock.elapsedRealtime();
    private ViewGroup poiNameContainer;
    private Runnable hideRunnable;

    /**
     * Progress dialog shown while checkGpsFix waits for a usable fix. checkGpsFix finds it again
     * by its fragment tag, and cancelling it closes the host activity.
     */
    public static final class WaitingForGpsDialogFragment extends BaseDialog {
        @Override // android.support.v4.app.DialogFragment
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            return NaviAlertDialogBuilder.createProgressDialog(getActivity(), getString(R.string.gps_connecting_s_fixing_position));
        }

        @Override // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment, android.content.DialogInterface.OnCancelListener
        public final void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override // com.welrira.ar.AugmentedRealityListener
    public final void onReady() {
        // Posted through the handler created on the main thread in onCreate, so the view change
        // runs on the UI thread.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                TextView error = (TextView) AugmentedRealityActivity.this.findViewById(R.id.ar_error);
                if (error != null) {
                    error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler();
        setTitle(null);
        setContentView(R.layout.augmented_reality_layout);
        SurfaceHolder surfaceholder = ((SurfaceView) findViewById(R.id.camera_surface_view)).getHolder();
        CameraSurfaceCallback cameraSurfaceCallback = new CameraSurfaceCallback(this, ((WindowManager) getSystemService("window")).getDefaultDisplay());
        surfaceholder.addCallback(cameraSurfaceCallback);
        // Type 3 is SURFACE_TYPE_PUSH_BUFFERS, which older platforms require for a camera preview
        // surface.
        surfaceholder.setType(3);
        this.poiNameContainer = (ViewGroup) findViewById(R.id.poi_name_container);
        this.arView = (AugmentedRealityView) findViewById(R.id.ar_view);
        this.arView.setListener(this);
        AugmentedRealityView augmentedreality = this.arView;
        this.rotationListener = new ARViewState(augmentedreality);
        // One OrientationSensorListener instance is the sensor listener. It is also handed to
        // ARLocationListener and seeded with the last known location in onServiceBound, so
        // orientation and position meet in one model.
        this.arModel = new OrientationSensorListener(this.rotationListener);
        this.sensorListener = this.arModel;
        this.locationListener = new ARLocationListener(augmentedreality, this.arModel);
        SensorManager sensormanager = getSensorManager();
        // Sensor types 2, 1 and 3 are the magnetic field, accelerometer and orientation sensors.
        // All are registered at rate 1 (SENSOR_DELAY_GAME) on the one listener, and onDestroy
        // unregisters them together.
        sensormanager.registerListener(this.sensorListener, sensormanager.getDefaultSensor(2), 1);
        sensormanager.registerListener(this.sensorListener, sensormanager.getDefaultSensor(1), 1);
        sensormanager.registerListener(this.sensorListener, sensormanager.getDefaultSensor(3), 1);
        readParams(getIntent(), savedInstanceState);
    }

    /**
     * Picks the starting points in priority order: saved state (written by onSaveInstanceState
     * under the same key), then an arShow intent's list, otherwise an empty list. An arSearch
     * intent also stores the query that onServiceBound later runs. It then rebuilds the compass
     * labels, paints and point list on the view, so calling it again from onNewIntent resets the
     * view's contents.
     */
    private void readParams(Intent intent, Bundle savedInstanceState) {
        ArrayList<ARPoint> modelPois;
        if (savedInstanceState != null) {
            modelPois = savedInstanceState.getParcelableArrayList("params");
        } else if ("com.welrira.arShow".equals(intent.getAction())) {
            modelPois = intent.getParcelableArrayListExtra("params");
        } else {
            if ("com.welrira.arSearch".equals(intent.getAction())) {
                this.queryParams = (QueryParams) intent.getParcelableExtra("query");
            }
            modelPois = new ArrayList<>();
        }
        AugmentedRealityView view = this.arView;
        Paint northPaint = new Paint();
        // Full compass directions use 40 px text, diagonals use 35 px.
        northPaint.setColor(Color.GREEN);
        northPaint.setTextSize(40.0f);
        northPaint.setAntiAlias(true);
        Paint diagonalPaint = new Paint();
        diagonalPaint.setColor(Color.GREEN);
        diagonalPaint.setTextSize(35.0f);
        diagonalPaint.setAntiAlias(true);
        // Labels are keyed by bearing in degrees, one every 45 degrees from 0 (N) to 315 (NW).
        view.labels = new SparseArray<>();
        view.labels.put(0, new Pair<>("N", northPaint));
        view.labels.put(45, new Pair<>("NE", diagonalPaint));
        view.labels.put(90, new Pair<>("E", northPaint));
        view.labels.put(135, new Pair<>("SE", diagonalPaint));
        view.labels.put(180, new Pair<>("S", northPaint));
        view.labels.put(225, new Pair<>("SW", diagonalPaint));
        view.labels.put(270, new Pair<>("W", northPaint));
        view.labels.put(315, new Pair<>("NW", diagonalPaint));
        view.pointPaint = new Paint();
        view.pointPaint.setAntiAlias(true);
        view.pointPaint.setColor(Color.RED);
        view.pointPaint.setStyle(Paint.Style.FILL);
        // The view starts inactive. Its enabled flag is replaced by checkGpsFix's answer, which is
        // true only when a waiting dialog can be dismissed for a good enough fix.
        view.active = false;
        if (view.listener != null) {
            view.enabled = view.listener.checkGpsFix(view.enabled);
        }
        view.pointList = new ARPointList(modelPois);
        // Alpha 150 of 255 gives a partly transparent dark backdrop.
        view.backgroundPaint.setARGB(150, 10, 10, 10);
        view.backgroundPaint.setAntiAlias(true);
        view.horizonToast = Toast.makeText(view.getContext(), R.string.ar_camera_to_horizon, Toast.LENGTH_SHORT);
    }

    @Override // android.support.v4.app.FragmentActivity
    protected void onNewIntent(Intent intent) {
        // Passing no bundle lets the new intent's action decide the points and the query.
        readParams(intent, null);
        super.onNewIntent(intent);
    }

    @Override // com.welrira.ui.activity.core.CoreActivity
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1122 is the rights request. A cancelled result closes the view; any other result
            // keeps it open.
            case 1122:
                // Set whatever the result, so onServiceBound does not open the rights screen again
                // on a later bind.
                this.rightsChecked = true;
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    return;
                }
                return;
            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
                return;
        }
    }

    @Override // com.welrira.ui.activity.core.CoreActivity
    protected void onServiceBound(boolean boundNew, ContextService service) {
        super.onServiceBound(boundNew, service);
        if (!this.rightsChecked) {
            // Request code 1122 routes the answer back to onActivityResultPostService.
            ServicesRightsActivity.start(this, 1, 1122);
        }
        this.arView.setImageCache(service.drawableFactory);
        this.locationService = service.locationProvider;
        this.locationService.addListener(this.locationListener);
        LocationInfo location = this.locationService.getLastLocationInfo();
        // With no last location, the model is not seeded here.
        if (location != null) {
            GridPoint point = location.location;
            this.arModel.setLocation(point.getLatitude(), point.getLongitude());
        }
        // Set only by an arSearch intent. The search results replace the view's points through
        // toARPoints, and an error closes the activity.
        if (this.queryParams != null) {
            service.jobRunner.execute(new JobCallbackActivity<List<PointListItem>, FreeSearchJob>() {
                @Override
                public final void onResult(FreeSearchJob job, List<PointListItem> result) {
                    AugmentedRealityView view = AugmentedRealityActivity.this.arView;
                    ArrayList<ARPoint> points = toARPoints(result);
                    view.pointList.setPoints(points);
                }

                @Override
                public final void onComplete(FreeSearchJob job) {
                    super.onComplete(job);
                    AugmentedRealityActivity.this.finish();
                }

                @Override
                public final void onError(FreeSearchJob job, JobException ex) {
                    super.onError(job, ex);
                    AugmentedRealityActivity.this.finish();
                }
            }, new FreeSearchJob(service, this.queryParams), SearchProgressText.buildProgressText(getResources(), this.queryParams), this);
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onDestroy() {
        SensorManager sensorManager = getSensorManager();
        // The null checks cover a destroy before setup finished, such as when the service never
        // bound and locationService is still null.
        if (sensorManager != null && this.sensorListener != null) {
            sensorManager.unregisterListener(this.sensorListener);
        }
        if (this.locationService != null) {
            this.locationService.removeListener(this.locationListener);
        }
        super.onDestroy();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        // Recreated on each resume so onPause removes the instance that is currently rescheduling
        // itself. It checks every 2500 ms and hides the panel once the 5000 ms deadline set by
        // showPoi has passed. A panel shown at 10000 ms therefore stays up until the first check
        // after 15000 ms, between 5 and 7.5 seconds in all.
        this.hideRunnable = new Runnable() {
            @Override
            public final void run() {
                if (SystemClock.elapsedRealtime() > poiVisibleUntil) {
                    poiNameContainer.setVisibility(View.GONE);
                }
                handler.postDelayed(this, 2500L);
            }
        };
        this.handler.post(this.hideRunnable);
        super.onResume();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onPause() {
        // Stops the repeating hide check; onResume posts a fresh one.
        this.handler.removeCallbacks(this.hideRunnable);
        super.onPause();
    }

    private SensorManager getSensorManager() {
        return (SensorManager) getSystemService("sensor");
    }

    @Override // com.welrira.ar.AugmentedRealityListener
    public final void showPoi(final String name, final String type, final double distance) {
        // Runs on the UI thread because it updates views. Each call also extends the panel's
        // deadline.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String distanceText;
                // A distance of exactly zero leaves the distance line empty instead of showing a
                // formatted value.
                if (distance == 0.0d) {
                    distanceText = "";
                } else {
                    StringBuilder distanceBuilder = new StringBuilder(getString(R.string.on_board_css_distance)).append(" ");
                    distanceText = distanceBuilder.append(FormatUtils.formatDistance(distance, getResources())).toString();
                }
                ((TextView) findViewById(R.id.poi_name)).setText(name);
                ((TextView) findViewById(R.id.poi_address)).setText(type);
                ((TextView) findViewById(R.id.poi_type_and_distance)).setText(distanceText);
                poiVisibleUntil = SystemClock.elapsedRealtime() + 5000L;
                poiNameContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override // com.welrira.ar.AugmentedRealityListener
    public final boolean checkGpsFix(boolean waitingDialog) {
        // Drives the waiting-for-GPS dialog, found by its tag, and returns whether the view may be
        // enabled. With waitingDialog true and the dialog shown, a last fix whose precision is
        // unknown or under 50 dismisses the dialog and returns true; a missing or coarser fix
        // returns false. With the dialog shown but waitingDialog false it returns false. With no
        // dialog it adds one and returns false. For example, precision 30 returns true and 80
        // returns false.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final DialogFragment waitingFragment = (DialogFragment) fragmentManager.findFragmentByTag("waitingForGps");
        if (waitingDialog && waitingFragment != null) {
            LocationInfo gpsInfo = this.locationService.getLastLocationInfo();
            if (gpsInfo != null) {
                Float precision = gpsInfo.getPrecision();
                // The fix is good enough when its precision is unknown or below 50
                if (precision == null || precision.floatValue() < 50.0f) {
                    runOnUiThread(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(waitingFragment);
                            // commitAllowingStateLoss lets the change go through even after the
                            // activity's state has been saved, where commit would throw.
                            transaction.commitAllowingStateLoss();
                        }
                    });
                    return true;
                }
            }
            return false;
        } else if (waitingFragment != null) {
            return false;
        } else {
            runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(new WaitingForGpsDialogFragment(), "waitingForGps");
                    transaction.commitAllowingStateLoss();
                }
            });
            return false;
        }
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key readParams checks first, so a recreated activity keeps the current
        // points and, with no query restored, does not repeat the search.
        outState.putParcelableArrayList("params", this.arView.getPoints());
    }

    /**
     * Accepts a location whose precision is unknown or under 100, looser than the 50 used by
     * checkGpsFix. Anything else, including a null location, shows an alert and returns false; for
     * example, precision 120 shows the dialog.
     */
    public static boolean checkLocationAccuracy(FragmentActivity activity, LocationInfo gpsInfo) {
        if (gpsInfo != null && (gpsInfo.getPrecision() == null || gpsInfo.getPrecision().floatValue() < 100.0f)) {
            return true;
        }
        new NaviAlertDialogBuilder(activity).setTitle(R.string.view_inactive).setMessage(R.string.ar_accuracy_too_low).setPositiveButton(R.string.ok, null).show();
        return false;
    }

    @Override // com.welrira.ui.activity.misc.ArLaunchActivity.CameraPermissionListener
    public final boolean isPermissionGranted() {
        // Runtime permissions exist only from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    @Override // com.welrira.ui.activity.misc.ArLaunchActivity.CameraPermissionListener
    public final void retry() {
        // Answers a retry request by finishing this activity.
        finish();
    }

    // Converts search results to AR points, skipping items without a location
    private static ArrayList<ARPoint> toARPoints(Collection<PointListItem> items) {
        ArrayList<ARPoint> points = new ArrayList<>();
        for (PointListItem item : items) {
            FavoriteLocation favoriteLocation = item.point;
            if (favoriteLocation != null) {
                // Each point keeps the item's label, under-label and icon, and takes its position
                // from the favorite location's node.
                points.add(new ARPoint(favoriteLocation.location.getLocationNode(), item.label, item.underLabel, item.icon));
            }
        }
        return points;
    }
}
