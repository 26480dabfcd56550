/*
 * Handles touches on a list row. Holding still for 450 ms fires a long press with a short
 * vibration, while dragging left shows a swipe hint; past 130 px it shows a delete indicator and
 * deletes on release. State set at ACTION_DOWN carries through the moves until ACTION_UP or
 * ACTION_CANCEL resets it. The long press runs through a Handler and is cancelled as soon as a
 * real swipe starts, and the BlockableScroll stays locked while a swipe is shown.
 */
package com.welrira.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.view.BlockableScroll;

@SuppressLint("ClickableViewAccessibility")
public final class SwipeDeleteTouchListener implements View.OnTouchListener {

    /**
     * Milliseconds before the long press fires.
     */
    private final static int HOLD_DELAY = 450;
    /**
     * Leftward travel in pixels past which releasing the touch deletes the row.
     */
    private final static int SWIPE_DELETE_THRESHOLD = 130;
    private final BlockableScroll scrollView;
    private final Vibrator vibrator;
    private final SwipeListener swipeListener;
    private final View indicatorContainer;
    private final View backgroundContainer;
    private final IndicatorListener indicatorListener;
    private final boolean swipeEnabled;
    private final Handler handler = new Handler();
    private int swipeOffset = 0;
    private int downX = 0;
    private int lastX = 0;
    private int pressedTag = -1;
    /**
     * Set by the long press so that later moves in the same gesture neither track a swipe nor show
     * indicators.
     */
    private boolean swipeHandled = false;

    private View pressedView = null;

    final Runnable longPressRunnable = new Runnable() {
        @Override
        public final void run() {
            long[] pattern =  {0, 25, 0};
            // Vibrates once for 25 ms with no repeat.
            vibrator.vibrate(pattern, -1);

            // Clears the pressed look and the swipe offset before notifying the listener.
            if (pressedView != null) {
                pressedView.clearFocus();
                resetBackground(pressedView);
            }
            swipeOffset = 0;
            swipeHandled = true;
            swipeListener.onLongPress();
        }
    };

    public SwipeDeleteTouchListener(Context context, View indicatorContainer, View backgroundContainer,
                                    int numberOfItemsInTheListView, boolean hasMyLocationItem,
                                    boolean isLandscape, BlockableScroll scrollView,
                                    SwipeListener swipeListener, IndicatorListener indicatorListener) {

        this.swipeListener = swipeListener;
        this.indicatorListener = indicatorListener;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.indicatorContainer = indicatorContainer;
        this.backgroundContainer = backgroundContainer;
        this.scrollView = scrollView;

        // && binds tighter than ||, so swiping is on in portrait, for a negative item count, or
        // for more than two items with no my-location item.
        this.swipeEnabled = numberOfItemsInTheListView > 2 && ! hasMyLocationItem || numberOfItemsInTheListView < 0 || !isLandscape;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View backgroundView = getBackgroundView(view);
        // Every event first shows the pressed background; the later steps reset or replace it.
        backgroundView.setBackgroundResource(R.drawable.navi_swipe_pressed);

        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            swipeHandled = false;
            // The row's tag must be an Integer; a null or other tag fails the cast.
            pressedTag = (Integer) view.getTag();
            swipeOffset = 0;
            downX = (int) event.getX();
            lastX = (int) event.getX();
            pressedView = view;

            handler.postDelayed(longPressRunnable, HOLD_DELAY);
        }

        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (swipeEnabled && !swipeHandled) {
                lastX = (int) event.getX();
                swipeOffset = lastX - downX;
                // Rightward drags are clamped to 0, so only leftward travel counts; with swiping
                // disabled the offset stays 0.
                swipeOffset = swipeOffset > 0 ? 0 : swipeOffset;
            }

            // The first 10 px are slack, so a slightly shaky press still becomes a long press;
            // beyond that the pending long press is cancelled.
            if (!swipeHandled && swipeOffset < -10) {
                cancelLongPress();
                if (isPastThreshold(swipeOffset)) {
                    View v = getIndicatorView(view);
                    View deleteIndicator = v.findViewById(R.id.delete_indicator);
                    TextView deleteIndicatorText = (TextView) deleteIndicator.findViewById(com.welrira.legacy.R.id.text);
                    deleteIndicator.setBackgroundResource(R.drawable.swipe_delete_indicator);
                    deleteIndicatorText.setText(R.string.delete);
                    deleteIndicator.setVisibility(View.VISIBLE);
                    if (this.indicatorListener != null) {
                        indicatorListener.onIndicatorShown();
                    }
                    resetBackground(pressedView);
                } else {
                    hideDeleteIndicator(view);
                    View v = pressedView;
                    if (swipeEnabled)
                        getBackgroundView(v).setBackgroundResource(R.drawable.swipe_left_indicator);
                }
                // Scrolling stays off until the gesture ends.
                scrollView.setScrollingEnabled(false);
            }
        }

        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            cancelLongPress();
            resetBackground(view);

            // A cancelled gesture never deletes, even past the threshold.
            if (isPastThreshold(swipeOffset) && event.getAction() == MotionEvent.ACTION_UP) {
                swipeListener.onSwipeDelete();
            }

            swipeOffset = 0;
            downX = 0;
            lastX = 0;
            hideDeleteIndicator(view);
            scrollView.setScrollingEnabled(true);
        }

        // Returning false lets the view's own click and long-click handling still receive the
        // events.
        return false;
    }

    private void resetBackground(View view) {
        View v = getBackgroundView(view);
        v.setBackgroundResource(R.color.transparent);
    }

    private void hideDeleteIndicator(View view) {
        View deleteIndicator = getIndicatorView(view);
        deleteIndicator.findViewById(R.id.delete_indicator).setVisibility(View.INVISIBLE);
        if (this.indicatorListener != null) {
            indicatorListener.onIndicatorHidden();
        }
    }

    /**
     * With no separate container, the touched row itself carries the indicator; getBackgroundView
     * works the same way.
     */
    private View getIndicatorView(View target) {
        if (indicatorContainer == null) {
            return target;
        } else {
            return indicatorContainer;
        }
    }

    private View getBackgroundView(View target) {
        if (backgroundContainer == null) {
            return target;
        } else {
            return backgroundContainer;
        }
    }

    private static boolean isPastThreshold(int swipeOffset) {
        return swipeOffset < -SWIPE_DELETE_THRESHOLD;
    }

    private void cancelLongPress() {
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * A click listener that does nothing.
     */
    public final static View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
        }
    };

    public interface SwipeListener {
        void onLongPress();
        void onSwipeDelete();
    }

    public interface IndicatorListener {
        void onIndicatorShown();
        void onIndicatorHidden();
    }

    /**
     * Builds the toast text from the two string resources placed around the optional name.
     */
    public static void showDeleteToast(Context context, String name) {

        Resources res = context.getResources();
        StringBuilder str = new StringBuilder();

        str.append(res.getString(R.string.swipe_pre_delete_toast));
        str.append(" ");
        if (name != null) {
            str.append(name);
            str.append(" ");
        }
        str.append(res.getString(R.string.swipe_post_delete_toast));
        Toast.makeText(context, str.toString(), Toast.LENGTH_SHORT).show();
    }

}
