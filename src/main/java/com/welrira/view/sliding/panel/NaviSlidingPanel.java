/*
 * Implements a vertical sliding panel that moves itself between three resting positions: top at 0
 * when expanded, height minus peek height when collapsed, and its own height when hidden. An inner
 * content view is offset by the button height plus a shrinkable photo height when a photo is
 * available, and a handle view fades with expansion. onInterceptTouchEvent records each touch down
 * and takes the gesture once vertical movement passes the touch slop; handleTouch then makes the
 * panel follow the finger and, on release, snaps it using hysteresis thresholds. When the panel is
 * expanded, a GestureDetector routes scrolls first to the inner ScrollView and the photo area, and
 * hands downward pulls over to panel dragging. PanelTouchState freezes photo availability during
 * touches and animations, and the panel animator's onSwiped hook flushes deferred changes and
 * listener callbacks.
 */
package com.welrira.view.sliding.panel;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welrira.MathUtils;
import com.welrira.legacy.R;
import com.welrira.ui.activity.map.fragments.point.PointPanelContent;

public class NaviSlidingPanel extends RelativeLayout implements View.OnLayoutChangeListener, PanelTouchState.TouchStateListener {

	private final int buttonHeight;
	private final int photoHeight;
	private final GestureDetector gestureDetector;
	public PointPanelContent positionListener;
	public ScrollView scrollView;

	private AlphaSlideAnimator swiperDown;
	private PositionSlideAnimator contentSwiper;
	private PositionSlideAnimator collapseSwiper;

	private PanelStateListener stateListener;
	/**
	 * Set when a state is requested before the panel has a size; the next animateToState then
	 * applies its state without animation.
	 */
	private boolean layoutPending;

	public State state;

	public enum State {
		EXPANDED, COLLAPSED, HIDDEN
	}

	public static interface PanelStateListener {
		void onExpanded();
		void onCollapsed();
	}

	public NaviSlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		buttonHeight = ContextCompat.getDrawable(context, R.drawable.point_info_button).getIntrinsicHeight();
		photoHeight = getResources().getDimensionPixelSize(R.dimen.point_info_helper_photo_height);
		this.gestureDetector = new GestureDetector(context, new GestureListener());
		this.touchState = new PanelTouchState(this);
	}

	private boolean dragging;
	/**
	 * When true, onTouchEvent drags the panel; it is recomputed from state on intercepted events
	 * and set by onScroll to hand a scroll over to dragging.
	 */
	private boolean notExpanded;
	private float touchDownY;
	private int touchSlop;
	private float dragStartY;
	/**
	 * Panel Y at touch down; drag positions are this value plus the finger travel since
	 * dragStartY.
	 */
	private float startOffset;
	public View leftArrow;
	public View rightArrow;
	private ImageView photoView;
	private View photoProgress;
	/**
	 * Height left visible when collapsed, set by updateHeight; it is zero until then, which makes
	 * the collapsed Y the full height.
	 */
	private float peekHeight;
	public PanelTouchState touchState;

	public void setPhoto(Uri uri) {
		photoView.setImageURI(uri);
		photoProgress.setVisibility(uri != null ? GONE : VISIBLE);
		this.onStateChanged();
	}

	public String getStateToken() {
		return state.name();
	}

	public void setStateListener(PanelStateListener stateListener) {
		this.stateListener = stateListener;
	}

	private void setContentOffset(boolean expanded, boolean toDown) {
		float h = buttonHeight + (expanded ? (photoHeight * (1 - getShrinkOffset())) : 0);
		contentSwiper.animatePosition(h, toDown);
	}

	@Override
	public final void onStateChanged() {
		PanelTouchState ps = touchState;
		boolean animating = ps.isAnimating();
		// While a touch or animation is in progress the update is deferred until it ends
		if (!(ps.pendingNotify = animating)) {
			setContentOffset(ps.isExpanded(), true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final float rawY = event.getRawY();
		this.notExpanded = state != State.EXPANDED;
		this.gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			PanelTouchState ps = touchState;
			// Photo availability is snapshotted before touchActive is set; if an earlier animation
			// is still flagged, the old snapshot stays, because animating is cleared only below.
			ps.updateLastExpanded();
			ps.touchActive = true;
			this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			this.touchDownY = rawY;
			this.dragStartY = rawY;
			this.dragging = false;
			this.startOffset = collapseSwiper.getPosition();
			swiperDown.cancelAnimations();
			contentSwiper.cancelAnimations();
			collapseSwiper.cancelAnimations();
			touchState.animating = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Latches: once movement passes the slop, the gesture stays intercepted until the next
			// down.
			this.dragging |= Math.abs((rawY - touchDownY)) > touchSlop;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleTouch(event);
		}
		return this.dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		if (notExpanded) {
			handleTouch(event);
		}
		return true;
	}

	private void handleTouch(MotionEvent event) {
		final int action = event.getAction();
		float shrinkOffset = 1 - getShrinkOffset();
		float collapsedY = getCollapsedY();
		if (positionListener != null) {
			// For a panel between its ends this equals collapsedY minus the panel Y, measured
			// before this event moves the panel.
			positionListener.onPanelOffsetChanged(shrinkOffset * collapsedY);
		}
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			// For example, start offset 400, touch down at 800 and finger at 700 put the panel at
			// 300, kept between 0 and collapsedY.
			collapseSwiper.setPosition(MathUtils.clampFloat(startOffset + event.getRawY() - dragStartY, 0, collapsedY));
			setContentOffset(touchState.isExpanded(), false);
			swiperDown.animateAlpha(shrinkOffset, false);
		} else {
			State newState;
			// Hysteresis: an expanded panel collapses once shrink is 0.75 or below, and a
			// collapsed one expands above 0.25; with collapsedY 800 and panel Y 300, shrink is
			// 0.625, so either state switches to the other.
			if (shrinkOffset > (state == State.EXPANDED ? 0.75f : 0.25f)) {
				newState = State.EXPANDED;
			} else {
				newState = State.COLLAPSED;
			}
			// Skipped only when the state is unchanged and the panel already rests exactly at one
			// end.
			if (state != newState || shrinkOffset != 0.0f && shrinkOffset != 1.0f) {
				animateToState(newState, true);
			}
			touchState.finishTouch();
		}
	}

	public void setState(State state) {
		animateToState(state, true);
	}

	public final void animateToState(State newState, boolean animated) {
		final Object[] args = { state, newState, animated };
		// The state is stored before the size check so that a later layout can replay it.
		this.state = newState;
		if (this.getWidth() == 0 || this.getHeight() == 0) {
			// Not laid out yet: apply the state without animation once the size is known
			if (newState == State.HIDDEN) {
				this.setVisibility(INVISIBLE);
			}
			this.layoutPending = true;
			return;
		}
		// A state stored before layout is applied without animation.
		animated &= ! this.layoutPending;
		this.layoutPending = false;

		final float alpha = newState == State.EXPANDED ? 1.0f : 0.0f;
		swiperDown.animateAlpha(alpha, animated);

		// Animated changes mark the touch state busy, so photo changes made during the motion are
		// deferred until onSwiped.
		if (animated) {
			PanelTouchState ps = touchState;
			ps.updateLastExpanded();
			ps.animating = true;
		}

		// During animation, isExpanded returns the snapshot taken just above.
		boolean expanded = newState == State.EXPANDED && touchState.isExpanded();
		final int offset = newState == State.EXPANDED ? photoHeight : 0;

		float h = this.buttonHeight + (expanded ? offset : 0);
		contentSwiper.animatePosition(h, animated);

		final float y;
		switch (newState) {
		case EXPANDED:
			y = 0;
			break;
		case COLLAPSED:
			y = getCollapsedY();
			break;
		default:
			y = getHeight();
			break;
		}
		collapseSwiper.animatePosition(y, animated);

		if (animated && positionListener != null) {
			// getY is still the starting position here, so a downward move reports collapsing and
			// an upward one reports expanding; there is no call when the position is unchanged.
			if (y > getY()) {
				positionListener.onPanelCollapsed(true, true);
			} else if (y < getY()) {
				positionListener.onPanelCollapsed(false, true);
			}
		}

		if (newState == State.COLLAPSED && scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}

		if (getVisibility() != VISIBLE && newState != State.HIDDEN) {
			setVisibility(VISIBLE);
		}

		// Animated changes are reported from onSwiped instead.
		if(!animated) {
			this.notifyStateChanged();
		}
	}

	private float getShrinkOffset() {
		float maxY = getCollapsedY();
		// Fraction of the way from 0 to collapsedY; for example, Y 200 of 800 gives 0.25. With no
		// room to move, the panel counts as fully collapsed.
		if (maxY > 0) {
			return MathUtils.clampFloat(collapseSwiper.getPosition() / maxY, 0, 1);
		} else {
			return 1;
		}
	}

	private float getCollapsedY() {
		return Math.max(0, getHeight() - this.peekHeight);
	}

	private void notifyStateChanged() {
		// The positionListener calls are also skipped when no stateListener is set.
		if (stateListener != null) {
			switch (state) {
			case EXPANDED:
				if (positionListener != null) {
					positionListener.onPanelCollapsed(false, false);
				}
				stateListener.onExpanded();
				break;

			case COLLAPSED:
				if (positionListener != null) {
					positionListener.onPanelCollapsed(true, false);
				}
				stateListener.onCollapsed();
				break;

			default:
				break;
			}
		}
		// A hidden panel becomes invisible only after its motion is reported.
		if(state == State.HIDDEN) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		swiperDown = new AlphaSlideAnimator(findViewById(R.id.swiper_down));
		leftArrow = findViewById(R.id.left_arrow);
		rightArrow = findViewById(R.id.right_arrow);
		photoProgress = findViewById(R.id.photo_progress);
		photoView = (ImageView)findViewById(R.id.photo);
		contentSwiper = new PositionSlideAnimator(findViewById(R.id.swiper_content));
		collapseSwiper = new PositionSlideAnimator(this) {
			@Override
			final void onSwiped(View view) {
				// Order: clear animating, flush any deferred photo change, then report the final
				// state.
				super.onSwiped(view);
				PanelTouchState ps = touchState;
				ps.animating = false;
				ps.notifyIfChanged();
				notifyStateChanged();
			}
		};

		findViewById(R.id.swiper).setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				toggleState();
			}
		});
		// Runs before the panel has a size, so this only stores the state, hides the panel and
		// sets layoutPending.
		animateToState(isInEditMode() ? State.EXPANDED : State.HIDDEN, false);
	}

	public void setPhotoDataProvider(PhotoDataProvider photoProvider) {
		this.touchState.photoProvider = photoProvider;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final Object[] args = { oldw, oldh, w, h };
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0 && h > 0) {
			refreshLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			final Object[] args = { left, top, right, bottom };
			refreshLayout();
		}
	}

	private void refreshLayout() {
		// updateHeight dereferences positionListener, so refreshes wait until both fields are set.
		if(positionListener != null && scrollView != null) {
			updateHeight(false);
		}
	}

	public final void updateHeight(boolean animated) {
		// Reapplying the current state moves the panel to the new collapsed Y.
		this.peekHeight = this.buttonHeight + this.positionListener.getPeekView().getHeight();
		animateToState(state, animated);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
									 int oldRight, int oldBottom) {
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			// Only a non-empty bounds change of the observed view triggers an animated refresh.
			if (bottom - top > 0 && right - left > 0) {
				final Object[] args = {v, oldTop, oldLeft, oldRight, oldBottom, left, top, right, bottom};
				updateHeight(true);
			}
		}
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public final boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
			final float distanceX = 0;
			// Turns a fling into one scroll step; for example, an upward velocity of -3000 gives
			// distanceY 200.
			final float distanceY = -velocityY / 15f;
			return onScroll(from, to, distanceX, distanceY);
		}

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			// A tap ends the touch phase so that deferred photo changes are delivered.
			touchState.finishTouch();
			return super.onSingleTapUp(e);
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			touchState.finishTouch();
			return super.onDoubleTap(e);
		}

		@Override
		public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls while not expanded are left to the panel drag and are consumed.
			if (!notExpanded) {
				if (distanceY != 0) {
					final int scrollY = scrollView.getScrollY();
					// A downward pull first scrolls the content back toward its top, never past 0.
					if (scrollY != 0 && distanceY < 0) {
						scrollView.setScrollY(scrollY - (int)Math.min(-distanceY, scrollY));
						return true;
					}

					// The photo area consumes the scroll first, shrinking or growing the content offset
					if (touchState.isExpanded()) {
						// For example, button 100, photo 300, content at 250 and distanceY 80 give
						// target 100 and room 150; the content moves to 170 and the whole scroll
						// is consumed.
						final int target = buttonHeight + (distanceY > 0 ? 0 : photoHeight);
						final int direction = distanceY > 0 ? -1 : 1;
						final float currentY = contentSwiper.getPosition();
						final float allowedDistance = (target - currentY) * (float)direction;

						if (allowedDistance > 0) {
							final float actualDistanceY = ((float)direction) * Math.min(allowedDistance, Math.abs(distanceY));
							distanceY += actualDistanceY;
							contentSwiper.setPosition(currentY + actualDistanceY);
							if (distanceY == 0) {
								return true;
							}
						}
					}

					// Scrolling down at the top of the content starts dragging the panel itself
					if (distanceY < 0) {
						// The panel drag is measured from this point and continues in
						// onTouchEvent.
						notExpanded = true;
						dragStartY = e2.getRawY();
						return true;
					}

					final View child = scrollView.getChildAt(0);
					// Content is scrolled only when it is taller than the scroll view plus its
					// padding.
					if (child != null && scrollView.getHeight() < child.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom()) {
						scrollView.setScrollY(scrollY + (int)distanceY);
						return true;
					}
					return false;
				}
			}
			return true;
		}
	}

	public final void toggleState() {
		switch (state) {
		case COLLAPSED:
			animateToState(State.EXPANDED, true);
			break;

		case EXPANDED:
			animateToState(State.COLLAPSED, true);
			break;

		default:
			break;
		}
	}

}
