package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

	/**
	 * Hears the map menu's side of the buttons: the buttons shown or hidden, a tap outside the
	 * submenu (close) or beside the report panel (dismiss), and the submenu opened.
	 */
	public interface MenuListener {
		void onVisibilityChanged(boolean visible);

		void onCloseRequested();

		void onDismissRequested();

		void onExpanded();
	}

	public interface SubmenuListener {
		void onSubmenuOpened();
	}

	/**
	 * The owner of the warning report panel (cb_details): a tap on its icon sends at once, the
	 * panel slides in and out, and the map buttons change state.
	 */
	public interface ButtonsListener {
		void onAction();

		void onShow();

		void onHide();

		void onStateChanged(boolean state);

		void onDismissed();
	}

	public static final int DEFAULT_TIME_TO_SEND = 10;

	public MenuListener menuListener;
	public SubmenuListener submenuListener;
	public int submenuAnchor = R.id.cb_warnings;
	public View selectedButton;
	public boolean detailsShown;
	public boolean slideAnimationEnabled;
	public Animation pendingAnimation;
	private final List<ButtonsListener> buttonsListeners = new ArrayList<ButtonsListener>();
	private ListView submenuList;
	private int timeToSend = DEFAULT_TIME_TO_SEND;

	public MapButtonsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		animationHelper = new AnimationHelper(context);
	}

	public final void setMenuListener(final MenuListener menuListener) {
		this.menuListener = menuListener;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuListener.onDismissRequested();
			}
		});
		setClickable(detailsShown);
	}

	public final void addButtonsListener(ButtonsListener listener) {
		if (!buttonsListeners.contains(listener)) {
			buttonsListeners.add(listener);
		}
	}

	public final void removeButtonsListener(ButtonsListener listener) {
		buttonsListeners.remove(listener);
	}

	public final void setAdapter(ListAdapter adapter) {
		if (submenuList == null) {
			submenuList = new ListView(getContext());
		}
		submenuList.setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (submenuList == null) {
			submenuList = new ListView(getContext());
		}
		submenuList.setOnItemClickListener(listener);
	}

	public final int[] getAnchorPositions(int anchorId) {
		return getButtonLocation(findViewById(anchorId));
	}

	/**
	 * Opens the submenu list at the given left offset, below the view it points at. A width or
	 * height of -1 fills the container.
	 */
	public final void showSubmenu(int left, int width, View pointedAt, int height, boolean animate) {
		FrameLayout pointer = (FrameLayout) findViewById(R.id.submenu_pointer);
		if (submenuList.getParent() != null) {
			((ViewGroup) submenuList.getParent()).removeView(submenuList);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		if (pointedAt != null) {
			params.topMargin = getButtonLocation(pointedAt)[1] + pointedAt.getHeight();
		}
		pointer.addView(submenuList, params);
		pointer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuListener != null) {
					menuListener.onCloseRequested();
				}
			}
		});
		pointer.setVisibility(View.VISIBLE);
		if (animate && !animationHelper.skipAnimations()) {
			submenuList.startAnimation(animationHelper.loadAnimation(submenuList, R.anim.slide_in_up));
		}
		if (menuListener != null) {
			menuListener.onExpanded();
		}
	}

	public final void closeSubmenu(boolean animate) {
		final FrameLayout pointer = (FrameLayout) findViewById(R.id.submenu_pointer);
		if (pointer.getChildCount() == 0) {
			return;
		}
		pointer.setOnClickListener(null);
		pointer.setClickable(false);
		if (animate && !animationHelper.skipAnimations()) {
			submenuList.startAnimation(animationHelper.loadAnimation(submenuList, R.anim.slide_out_down, Integer.valueOf(View.INVISIBLE)));
			submenuList.postOnAnimation(new Runnable() {
				@Override
				public void run() {
					pointer.removeAllViews();
				}
			});
		} else {
			pointer.removeAllViews();
		}
	}

	public final int getCurrentTimeToSend() {
		return timeToSend;
	}

	public final void setTimeToSend(int seconds) {
		timeToSend = seconds;
		showTimeToSend(seconds);
	}

	/**
	 * One tick of the report countdown: shows the seconds left and counts one down. Returns the
	 * seconds shown, so the tick that shows 0 is the one that sends.
	 */
	public final int updateTimeToSend() {
		int current = timeToSend;
		showTimeToSend(current);
		if (timeToSend > 0) {
			timeToSend--;
		}
		return current;
	}

	private void showTimeToSend(int seconds) {
		View details = findViewById(R.id.cb_details);
		TextView countdown = details != null ? (TextView) details.findViewById(R.id.countdown) : null;
		if (countdown != null) {
			countdown.setText(String.valueOf(seconds));
		}
	}

	public final void setSlideAnimationEnabled(boolean enabled) {
		slideAnimationEnabled = enabled;
	}

	public final void setButtonsEnabled(boolean enabled) {
		for (View view : getHideableViews()) {
			view.setEnabled(enabled);
		}
	}

	/**
	 * The left and top of a view within this container; a view outside it (or none) gives 0, 0.
	 */
	public final int[] getButtonLocation(View button) {
		if (button == null) {
			return new int[] {0, 0};
		}
		int[] own = new int[2];
		int[] location = new int[2];
		getLocationOnScreen(own);
		button.getLocationOnScreen(location);
		return new int[] {location[0] - own[0], location[1] - own[1]};
	}

	public final int getReportWarningDetailsHeight() {
		View details = findViewById(R.id.cb_details);
		return details != null ? details.getHeight() : 0;
	}

	public final int getDetailsBackground(int position) {
		return R.drawable.map_panel_bg;
	}

	/**
	 * Shows the report panel at the given left offset (kept within the container) with its top at
	 * the given screen height, then tells the listeners it is shown.
	 */
	public final void showDetailsPanel(int position, int top, View panel, int background) {
		int[] own = new int[2];
		getLocationOnScreen(own);
		panel.setBackgroundResource(background);
		panel.setX(Math.max(0, Math.min(position, getWidth() - panel.getWidth())));
		panel.setY(top - own[1]);
		panel.setVisibility(View.VISIBLE);
		View icon = panel.findViewById(R.id.icon);
		if (icon != null) {
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (ButtonsListener listener : new ArrayList<ButtonsListener>(buttonsListeners)) {
						listener.onAction();
					}
				}
			});
		}
		for (ButtonsListener listener : new ArrayList<ButtonsListener>(buttonsListeners)) {
			listener.onShow();
		}
	}

	/**
	 * Closes the report panel, sliding it out when slideAnimationEnabled, and gives the map
	 * buttons back their taps.
	 */
	public final void hideDetailsPanel() {
		final View panel = findViewById(R.id.cb_details);
		detailsShown = false;
		setButtonsEnabled(true);
		setClickable(false);
		if (panel != null && panel.getVisibility() == View.VISIBLE) {
			if (slideAnimationEnabled && !animationHelper.skipAnimations()) {
				pendingAnimation = animationHelper.loadAnimation(panel, R.anim.slide_out_down, Integer.valueOf(View.INVISIBLE));
				panel.startAnimation(pendingAnimation);
			} else {
				panel.setVisibility(View.INVISIBLE);
			}
		}
		for (ButtonsListener listener : new ArrayList<ButtonsListener>(buttonsListeners)) {
			listener.onHide();
			listener.onDismissed();
		}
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
		notifyButtonsState(false);
		View leftContainer = findViewById(R.id.left_container);
		View rightContainer = findViewById(R.id.right_container);
		View panel = findViewById(R.id.bottom_panel);
		boolean slide = animate && !animationHelper.skipAnimations();
		hide(leftContainer, slide, R.anim.slide_out_left);
		hide(rightContainer, slide, R.anim.slide_out_right);
		hide(panel, slide, R.anim.slide_out_down);
	}

	private void notifyButtonsState(boolean visible) {
		if (menuListener != null) {
			menuListener.onVisibilityChanged(visible);
		}
		for (ButtonsListener listener : new ArrayList<ButtonsListener>(buttonsListeners)) {
			listener.onStateChanged(visible);
		}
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
		notifyButtonsState(true);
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
