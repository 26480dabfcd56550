/*
 * Shows a panel at the bottom of a map holding an assistant view, a search-parking button and a
 * show-parking image button, whose visibilities follow one of four State values.
 * setAssistantVisibility and setParkingSearchButtonEnabled each change one input and map the pair
 * through State.fromVisibility. setState then animates the views from the current state to the new
 * one, or applies it at once when restoring. The state field is the only record of what should be
 * visible; onSaveInstanceState stores its name and onRestoreInstanceState reapplies it without
 * animation.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;
import com.welrira.ui.components.AssistantView;
import com.welrira.utils.FormatUtils;

public class MapBottomPanel extends LinearLayout {

	/**
	 * Read from styleable attribute index 0, false by default; when true the show-parking button
	 * slides in from the left and out to the right instead of vertically.
	 */
	private final boolean sideAnimations;
	private final AnimationHelper animationHelper;
	private ImageView showParkingButton;
	private AssistantView assistantView;
	private Button searchParkingButton;
	private State state;

	public MapBottomPanel(Context context) {
		this(context, null);
	}

	public MapBottomPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapBottomPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttributes.MapBottomPanel);
		sideAnimations = array.getBoolean(0, false);
		array.recycle();

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animationHelper = new AnimationHelper(context);
		inflater.inflate(R.layout.map_bottom_panel, this, true);

		showParkingButton = (ImageView) findViewById(R.id.show_parking);
		assistantView = (AssistantView) findViewById(R.id.assist_view);
		searchParkingButton = (Button) findViewById(R.id.search_parking);

		assistantView.setVisibility(GONE);
		searchParkingButton.setVisibility(GONE);
		showParkingButton.setVisibility(GONE);
		state = State.NONE;

		// the search button is sized to match the assistant frame
		final float dimension = getResources().getDimension(R.dimen.assist_frame_height);
		// Worked example with paddingTop 0 and a frame height of 40 px: max(40/10, 2) = 4, 3 × 4 /
		// 2 = 6, plus 40 is 46, plus max(40/5, 1) = 8 gives 54 px. The floor values 2 and 1 only
		// take effect for frames under 20 px and 5 px.
		searchParkingButton.setHeight((int) (Math.max(3.0F * Math.max(dimension / 10.0F, 2.0F) / 2.0F + dimension, 0.0F) + getPaddingTop()
				+ Math.max(dimension / 5.0F, 1.0F)));
	}

	private void hideSearchParkingButton() {
		searchParkingButton.startAnimation(animationHelper.loadAnimation(searchParkingButton, R.anim.slide_out_down, Integer.valueOf(GONE)));
		searchParkingButton.setVisibility(GONE);
	}

	private void hideAssistant() {
		assistantView.startAnimation(animationHelper.loadAnimation(assistantView, R.anim.slide_out_down, Integer.valueOf(GONE)));
		assistantView.setVisibility(GONE);
	}

	public void setAssistantVisibility(int visibility) {
		// Keeps the current parking-search flag and swaps in the new assistant visibility; VISIBLE
		// while in FIND_PARKINGS yields ASSISTANT_FIND_PARKINGS, and any value other than VISIBLE
		// or GONE matches no state and yields NONE.
		setState(State.fromVisibility(visibility, state.parkingSearchVisibility), false);
	}

	public void setParkingSearchButtonEnabled(boolean enabled) {
		// Maps the flag to VISIBLE or GONE and keeps the assistant's visibility; turning it off
		// while in ASSISTANT_FIND_PARKINGS gives ASSISTANT.
		setState(State.fromVisibility(state.assistantVisibility, enabled ? VISIBLE : GONE), false);
	}

	public void setSearchButtonOnClickListener(View.OnClickListener listener) {
		// The full-size search button and the small show-parking button trigger the same action;
		// which one is visible depends on whether the assistant is shown.
		searchParkingButton.setOnClickListener(listener);
		showParkingButton.setOnClickListener(listener);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.onSaveInstanceState());
		bundle.putString("state", state.name());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		// Expects the Bundle written by onSaveInstanceState; a missing, blank or unknown state
		// name falls back to NONE, and the state is applied immediately so nothing animates on
		// restore.
		final Bundle bundle = (Bundle) parcelable;
		super.onRestoreInstanceState(bundle.getParcelable("super"));
		final String stateName = bundle.getString("state");
		setState(FormatUtils.isNotBlank(stateName) ? State.fromName(stateName) : State.NONE, true);
	}

	public final void setState(State state, boolean immediate) {

		// An unchanged state returns before any view is touched, so the views only change on a
		// real transition.
		if (this.state == state) {
			return;
		}

		this.state = state;

		if (immediate) {
			assistantView.setVisibility(this.state.assistantVisibility);
			searchParkingButton.setVisibility(this.state.searchButtonVisibility);
			showParkingButton.setVisibility(this.state.showParkingVisibility);
			return;
		}

		// Both assistant states break out of the switch into the shared tail below, which shows
		// the assistant and hides the search button; FIND_PARKINGS and NONE return from inside
		// their cases.
		switch (this.state) {

			case ASSISTANT_FIND_PARKINGS:
				// The visibility check keeps an already shown button from replaying its slide-in.
				if (showParkingButton.getVisibility() != VISIBLE) {
					showParkingButton.setVisibility(VISIBLE);
					final int animation = sideAnimations ? R.anim.slide_in_left : R.anim.slide_in_up;
					showParkingButton.startAnimation(animationHelper.loadAnimation(showParkingButton, animation));
				}
				break;

			case ASSISTANT:
				if (showParkingButton.getVisibility() == VISIBLE) {
					final int animation = sideAnimations ? R.anim.slide_out_right : R.anim.slide_out_down;
					showParkingButton.startAnimation(animationHelper.loadAnimation(showParkingButton, animation, Integer.valueOf(GONE)));
					showParkingButton.setVisibility(GONE);
				}
				break;

			case FIND_PARKINGS: {
				if (searchParkingButton.getVisibility() != VISIBLE) {
					searchParkingButton.setVisibility(VISIBLE);
					searchParkingButton.startAnimation(animationHelper.loadAnimation(searchParkingButton, R.anim.slide_in_up));
				}
				hideAssistant();
				final int animation = sideAnimations ? R.anim.slide_out_right : R.anim.slide_out_down;
				showParkingButton.startAnimation(animationHelper.loadAnimation(showParkingButton, animation, Integer.valueOf(GONE)));
				showParkingButton.setVisibility(GONE);
				return;
			}

			default:
				hideSearchParkingButton();
				hideAssistant();
				return;
		}

		if (assistantView.getVisibility() != VISIBLE) {
			assistantView.setVisibility(VISIBLE);
			assistantView.startAnimation(animationHelper.loadAnimation(assistantView, R.anim.slide_in_up));
		}

		hideSearchParkingButton();
	}

	/**
	 * Each state fixes the visibility of the three views plus parkingSearchVisibility, which
	 * records whether parking search is enabled. The constructor takes that flag second and the
	 * search-button visibility third, so with the assistant shown an enabled search shows the
	 * show-parking button rather than the search button.
	 */
	public enum State {

		NONE(GONE, GONE, GONE, GONE),
		FIND_PARKINGS(GONE, VISIBLE, VISIBLE, GONE),
		ASSISTANT(VISIBLE, GONE, GONE, GONE),
		ASSISTANT_FIND_PARKINGS(VISIBLE, VISIBLE, GONE, VISIBLE);

		private final int assistantVisibility;
		private final int searchButtonVisibility;
		private final int parkingSearchVisibility;
		private final int showParkingVisibility;

		State(int assistantVisibility, int parkingSearchVisibility, int searchButtonVisibility, int showParkingVisibility) {
			this.assistantVisibility = assistantVisibility;
			this.searchButtonVisibility = searchButtonVisibility;
			this.parkingSearchVisibility = parkingSearchVisibility;
			this.showParkingVisibility = showParkingVisibility;
		}

		static State fromName(String name) {
			for (State state : values()) {
				if (state.name().equals(name)) {
					return state;
				}
			}
			// An unknown name yields NONE instead of the exception valueOf would throw.
			return NONE;
		}

		static State fromVisibility(int assistantVisibility, int parkingSearchVisibility) {
			for (State state : values()) {
				// Each assistant/search pair of VISIBLE and GONE belongs to exactly one state, so
				// at most one matches; pairs with other values return NONE.
				if (assistantVisibility == state.assistantVisibility && parkingSearchVisibility == state.parkingSearchVisibility) {
					return state;
				}
			}
			return NONE;
		}
	}
}
