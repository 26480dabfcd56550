package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrira.legacy.R;
import com.welrira.ui.activity.map.MapOverlayHost;
import com.welrira.ui.controller.AutoHideController;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.navigator.SaveParkingLocationType;
import com.welrira.ui.navigator.parking.SaveParkingLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The map screen's button area (map_buttons): the left and right button columns, the trip
 * buttons beside them (left_buttons, right_buttons) and the bottom panel over the map. The map
 * buttons hide while a panel covers the map, and fade out after a spell without touches.
 */
public class MapButtonsContainer extends RelativeLayout {

	public final AnimationHelper animationHelper;
	/**
	 * Set while a panel over the map keeps the buttons hidden.
	 */
	public boolean buttonsHidden;
	/**
	 * Set when the warning confirmation panel hid the buttons, so that its dismissal brings them
	 * back.
	 */
	public boolean hiddenByPanel;
	public AutoHideController viewHidingInfo;

	public MapButtonsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationHelper = new AnimationHelper(context);
	}

	public final void setViewHidingInfo(AutoHideController viewHidingInfo) {
		this.viewHidingInfo = viewHidingInfo;
	}

	/**
	 * The map control buttons of both columns: these fade out when the map is left alone.
	 */
	public final List<View> getHideableViews() {
		List<View> views = new ArrayList<View>();
		addChildren((ViewGroup) findViewById(R.id.left_column), views);
		addChildren((ViewGroup) findViewById(R.id.right_column), views);
		return views;
	}

	private static void addChildren(ViewGroup group, List<View> views) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			views.add(group.getChildAt(i));
		}
	}

	/**
	 * Fades the views out; they turn invisible once faded.
	 */
	public final void hideViews(Set<View> views) {
		for (final View view : new ArrayList<View>(views)) {
			view.animate().alpha(0f).setDuration(300L).withEndAction(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	public final void hideButtons() {
		hideButtons(true);
	}

	/**
	 * Slides the button columns out to their sides and the bottom panel down.
	 */
	public final void hideButtons(boolean animate) {
		buttonsHidden = true;
		View leftContainer = findViewById(R.id.left_container);
		View rightContainer = findViewById(R.id.right_container);
		View panel = findViewById(R.id.bottom_panel);
		boolean slide = animate && !animationHelper.skipAnimations();
		hide(leftContainer, slide, R.anim.slide_out_left);
		hide(rightContainer, slide, R.anim.slide_out_right);
		hide(panel, slide, R.anim.slide_out_down);
	}

	private void hide(View view, boolean slide, int animation) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (slide) {
			view.startAnimation(animationHelper.loadAnimation(view, animation, Integer.valueOf(View.INVISIBLE)));
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public final void showButtons(boolean animate) {
		buttonsHidden = false;
		View leftButtons = findViewById(R.id.left_buttons);
		View leftContainer = findViewById(R.id.left_container);
		View rightButtons = findViewById(R.id.right_buttons);
		View rightContainer = findViewById(R.id.right_container);
		View panel = findViewById(R.id.bottom_panel);
		if (animate && !animationHelper.skipAnimations()) {
			showLeftButtons(leftContainer, leftButtons);
			showRightButtons(rightContainer, rightButtons);
			if (panel != null) {
				panel.setVisibility(View.VISIBLE);
				panel.startAnimation(animationHelper.loadAnimation(panel, R.anim.slide_in_up));
			}
		} else {
			for (View view : new View[] {leftContainer, leftButtons, rightContainer, rightButtons, panel}) {
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public final void showLeftButtons(View container, View buttons) {
		showSliding(container, buttons, R.anim.slide_in_left);
	}

	public final void showRightButtons(View container, View buttons) {
		showSliding(container, buttons, R.anim.slide_in_right);
	}

	private void showSliding(View container, View buttons, int animation) {
		if (container == null) {
			return;
		}
		container.setVisibility(View.VISIBLE);
		if (buttons != null) {
			buttons.setVisibility(View.VISIBLE);
		}
		container.startAnimation(animationHelper.loadAnimation(container, animation));
	}

	/**
	 * The trip buttons shown at the destination: finish closes the map, new route opens the
	 * search, save parking location asks for the parking place and parking payment pays for the
	 * zone.
	 */
	public final <T extends MapAtlasListener & MapOverlayHost & SaveParkingLocationListener> void setOnDestinationReachedListener(final T listener) {
		setClick(R.id.finish, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFinishRequested();
			}
		});
		setClick(R.id.new_route, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCommand(Command.SEARCH);
			}
		});
		setClick(R.id.save_parking_location, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.showSaveParkingLocationDialog(SaveParkingLocationType.ON_DESTINATION_REACHED);
			}
		});
		setClick(R.id.parking_payment, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCommand(Command.PARKING_PAYMENT);
			}
		});
	}

	private void setClick(int id, OnClickListener listener) {
		View button = findTripButton(id);
		if (button != null) {
			button.setOnClickListener(listener);
		}
	}

	/**
	 * A trip button of the left or right group; the overlay may hold views of the same id.
	 */
	private View findTripButton(int id) {
		View left = findViewById(R.id.left_buttons);
		View button = left != null ? left.findViewById(id) : null;
		if (button == null) {
			View right = findViewById(R.id.right_buttons);
			button = right != null ? right.findViewById(id) : null;
		}
		return button;
	}

	public final void setDestinationParkingPaymentEnabled(boolean enabled) {
		View payment = findTripButton(R.id.parking_payment);
		if (payment != null) {
			payment.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A null listener disables the find parking button: there is no car park to show.
	 */
	public final void setNearbyParkingsClickListener(OnClickListener listener) {
		View findParking = findTripButton(R.id.find_parking);
		if (findParking != null) {
			findParking.setOnClickListener(listener);
			findParking.setEnabled(listener != null);
		}
	}

	/**
	 * A destination with its own mall parking needs no car park search.
	 */
	public final void setMallParking(boolean mallParking) {
		View findParking = findTripButton(R.id.find_parking);
		if (findParking != null) {
			findParking.setVisibility(mallParking ? View.GONE : View.VISIBLE);
		}
	}
}
