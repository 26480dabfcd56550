/*
 * Shows a full-screen head-up display whose container can be mirrored vertically and whose screen
 * orientation cycles through four fixed values. Both choices are kept in the settings registry
 * across launches. A tap on the flip or rotate handler first brings back hidden system bars, and
 * it only acts when the bars were already showing. A shared handler hides the bars again three
 * seconds after the last reveal. Once the context service is bound, the activity attaches itself
 * to the map controller, detaches on pause, reattaches on resume, and shows a one-time hint toast.
 */
package com.welrira.ui.activity.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.model.ModelBinder;

@SuppressLint("NewApi")
public class HUDActivity extends CoreActivity implements ActivityHost {

	/**
	 * Indexed by orientationIndex; rotating steps through these in order and wraps back to the
	 * first after the last.
	 */
	private final static int[] orientations = {
		ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
		ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
		ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
		ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
	};

	private boolean straightMode;
	private int orientationIndex;
	private boolean hintShown;

	/**
	 * Hides the navigation bar, switches the window to full screen and records that the controls
	 * are gone; only posted by showControls.
	 */
	private final Runnable hideSystemUiRunnable = new Runnable() {
		@Override
		public final void run() {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			controlsVisible = false;
		}
	};

	private boolean controlsVisible = true;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		DefaultRegistry registry = new DefaultRegistry(this);
		straightMode = registry.getBoolean(RegistryKeys.HUD_STRAIGHT_MODE);
		orientationIndex = registry.getInt(RegistryKeys.HUD_ORIENTATION_INDEX);

		// A recreated activity takes the hint flag from its saved state; only a fresh start reads
		// it from the launch intent and applies the stored orientation.
		if (savedState != null) {
			hintShown = savedState.getBoolean("state.hint_shown");
		}
		else {
			hintShown = getIntent().getBooleanExtra("extra.hint_shown", false);
			// The stored index must lie in 0..3, or this lookup throws
			// ArrayIndexOutOfBoundsException.
			setRequestedOrientation(orientations[orientationIndex]);
		}

		setContentView(R.layout.hud_straight_layout);

		applyFlipState();
		showControls();

		// Whenever the system bars become visible again, showControls restarts the hide timer so
		// they disappear after three seconds.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (visibility == View.VISIBLE) {
					showControls();
				}
			}
		});
	}

	// Returns true when the controls were hidden before this call.
	private boolean showControls() {
		// Captured before controlsVisible is set, so callers can tell a tap that only revealed the
		// bars from one made while they showed.
		boolean shown = !controlsVisible;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		controlsVisible = true;

		// Removing the pending hide first restarts the three-second countdown instead of queuing a
		// second, earlier hide.
		handler.removeCallbacks(hideSystemUiRunnable);
		handler.postDelayed(hideSystemUiRunnable, 3000);
		return shown;
	}

	public void onFlipClicked(View view) {
		// A tap while the bars are hidden only reveals them; the mode toggles and is stored only
		// on a tap made while they show.
		if (!showControls()) {
			straightMode = !straightMode;
			DefaultRegistry registry = new DefaultRegistry(HUDActivity.this);
			registry.putBoolean(RegistryKeys.HUD_STRAIGHT_MODE, straightMode);
			applyFlipState();
		}
	}

	public void onRotateClicked(View view) {
		if (!showControls()) {
			// Example: index 3, reverse landscape, becomes (3 + 1) % 4 = 0, which is portrait
			// again.
			orientationIndex = (orientationIndex + 1) % orientations.length;
			DefaultRegistry registry = new DefaultRegistry(HUDActivity.this);
			registry.putInt(RegistryKeys.HUD_ORIENTATION_INDEX, orientationIndex);
			setRequestedOrientation(orientations[orientationIndex]);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("state.hint_shown", hintShown);
	}

	private void applyFlipState() {
		View hudContainer = findViewById(R.id.hud_container);
		// A Y scale of -1 mirrors the container vertically; straight mode draws it upright.
		hudContainer.setScaleY(straightMode ? 1 : -1);
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, HUDActivity.class));
	}

	@Override
	protected void onServiceBound(boolean isInitial, ContextService contextService) {
		super.onServiceBound(isInitial, contextService);

		contextService.mapController.attach(this);

		// The flag is written in onSaveInstanceState, so recreating the activity does not show the
		// toast a second time.
		if (!hintShown) {
			Toast.makeText(this, R.string.hud_hint, Toast.LENGTH_LONG).show();
			hintShown = true;
		}
	}

	@Override
	protected void onPause() {
		// The service is null until bound; in that case attaching happens later in onServiceBound.
		final CoreServiceContext contextService = getContextService();
		if (contextService != null) {
			contextService.mapController.detach(false);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		final CoreServiceContext contextService = getContextService();
		if (contextService != null) {
			contextService.mapController.attach(this);
		}
		super.onResume();
	}

	@Override
	public final boolean supportsBinderType(ModelBinder.BinderType binderType) {
		// Only the HUD binder type is accepted; every other type is refused.
		switch (binderType) {
			case HUD:
				return true;
			default:
				return false;
		}
	}

	@Override
	public final FragmentActivity getActivity() {
		return this;
	}
}
