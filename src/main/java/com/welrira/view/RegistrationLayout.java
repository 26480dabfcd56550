/*
 * Inflates a registration template with a back button, an image and a form container, and sends
 * every addView overload to that container once it exists. The two overloads that take layout
 * params reject RelativeLayout children aligned to the parent bottom. The view registers itself as
 * a global layout listener. On each pass it compares the root height, minus the status bar, with
 * the visible window frame, and treats a difference above 100 px as the keyboard being shown.
 * adjustMarginWithKeyboardAppears then translates the container up or back and switches its
 * anchoring between ALIGN_PARENT_BOTTOM and BELOW the back button. onLayout fades the image when
 * the container comes within navi_padding of it, and records the container's screen rect for use
 * when shifting back.
 */
package com.welrira.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;
import com.welrira.ui.utils.DisplayUtils;

/**
 * RegistrationLayout aranżuje layout strony rejestracyjnej.
 * Po pojawieniu się klawiatury przesuwa kontener formularza w górę, tak aby widok z fokusem
 * ({@link #focusView} lub aktualnie sfokusowany widok kontenera) pozostał widoczny.
 */

public class RegistrationLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Passing 0 as a rule subject to addRule clears that rule.
     */
    private final static int ZERO_INDEX = 0;
    /**
     * When non-null, this view is kept visible instead of whatever currently has focus in the
     * container; updateFocusView sets it.
     */
    public View focusView;
    /**
     * Null while the template is inflated, so the template's own views go to this layout through
     * super.addView.
     */
    private RelativeLayout container;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    /**
     * True while the container is translated up; it blocks a second upward shift and allows
     * exactly one shift back.
     */
    private volatile boolean isShifted;
    /**
     * The container's on-screen rect from the last changed layout; the shift back uses it as the
     * bottom to return to.
     */
    private Rect containerScreenRect;
    /**
     * Saved and restored with the instance state, and applied in onLayout whenever the container
     * has children.
     */
    private int containerVisibility = VISIBLE;
    private volatile int shiftAmount = 0;


    public RegistrationLayout(Context context) {
        this(context, null);
    }

    public RegistrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttributes.RegistrationLayout);
        // Attribute 0 controls the back button and defaults to true.
        final boolean backButtonEnabled = a.getBoolean(0, true);
        a.recycle();


        // Inflating before container is assigned routes the template's children through the null
        // branch of addView.
        LayoutInflater.from(getContext()).inflate(R.layout.registration_template, this);
        container = (RelativeLayout) findViewById(R.id.layoutContainer);
        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);
        backButton.setClickable(backButtonEnabled);
        backButton.setEnabled(backButtonEnabled);
        // INVISIBLE keeps the button's space, so the container can still be placed BELOW it.
        backButton.setVisibility(backButtonEnabled ? VISIBLE : INVISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        containerScreenRect = new Rect();
    }

    final void goBack() {
        Context context;
        if (getContext() instanceof Activity) {
            context = getContext();
        } else {
            // Unwraps only one level of ContextWrapper; if neither context is an Activity, nothing
            // happens.
            context = ((ContextWrapper) getContext()).getBaseContext();
        }

        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Parent state and containerVisibility are stored under "parent" and "visibility";
        // onRestoreInstanceState expects exactly this Bundle.
        bundle.putParcelable("parent", super.onSaveInstanceState());
        bundle.putInt("visibility", containerVisibility);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        Parcelable parcel = bundle.getParcelable("parent");
        super.onRestoreInstanceState(parcel);
        // The restored value takes effect on the next changed layout, when onLayout applies it to
        // the container.
        this.containerVisibility = bundle.getInt("visibility", VISIBLE);
    }

    /**
     * Wszystkie dzieci dodajemy bezpośrednio do kontenera w którym jest zawarty formularz.
     */

    @Override
    public void addView(View child) {
        if (container != null) {
            container.addView(child);
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (container != null) {
            container.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    /**
     * Dzieci z parametrem layout_alignParentBottom="true" nie są dozwolone w kontenerze.
     */

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container != null) {
            validateChildParams(params);
            container.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private static void validateChildParams(ViewGroup.LayoutParams params) {
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) params;
            // Only RelativeLayout.LayoutParams are checked; a rule equal to TRUE means the child
            // is aligned to the parent bottom.
            if (relativeLayoutParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] == TRUE) {
                throw new IllegalStateException("RegistrationLayout can not host child with param " +
                        "layout_alignParentBottom=\"true\"");
            }
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (container != null) {
            validateChildParams(params);
            container.addView(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (container != null) {
            container.addView(child, width, height);
        } else {
            super.addView(child, width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when this layout's bounds changed.
        if (changed) {
            View image = findViewById(R.id.imageView);
            int margin = (int) getResources().getDimension(R.dimen.navi_padding);

            int childCount = container.getChildCount();
            // An empty container is hidden with GONE whatever visibility was stored.
            container.setVisibility(childCount == 0 ? GONE : containerVisibility);
            // Example: container top 300, image bottom 290 and a 16 px margin give a gap of 10, so
            // the image fades out over 150 ms.
            if (container.getTop() - image.getBottom() < margin) {
                if (image.getAlpha() > 0) {
                    image.animate().alpha(0f).setDuration(150);
                }
            } else if (image.getAlpha() < 1) {
                image.animate().alpha(1f).setDuration(150);
            }

            container.getGlobalVisibleRect(containerScreenRect);
        }
    }

    /**
     * The value is stored as well, so it survives state saving and later layouts.
     */
    public void setContainerVisibility(int visible) {
        container.setVisibility(visible);
        containerVisibility = visible;
    }

    public void setOnBackClickedListener(View.OnClickListener listener) {
        View backView = findViewById(R.id.back);
        // Passing null restores the default handler, which calls onBackPressed.
        if (listener == null) {
            backView.setOnClickListener(backClickListener);
        } else {
            backView.setOnClickListener(listener);
        }

    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        getWindowVisibleDisplayFrame(visibleFrame);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        int height = getRootView().getHeight();
        // Example: a root of 1920 with a 72 px status bar and a visible frame from 72 to 1100
        // gives 1848 − 1028 = 820, so the keyboard counts as shown. A difference of exactly 100
        // matches neither branch and is ignored.
        int heightDiff = (height - statusBarHeight) - (visibleFrame.bottom - visibleFrame.top);
        if (heightDiff > 100) {
            adjustMarginWithKeyboardAppears(true, heightDiff);
        } else if (heightDiff < 100) {
            adjustMarginWithKeyboardAppears(false, heightDiff);
        }
    }

    private synchronized void adjustMarginWithKeyboardAppears(boolean isVisible, int heightDiff) {
        if (container == null) {
            return;
        }
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (isVisible) {
            // With no pinned focus view and nothing focused in the container, no shift happens.
            View focusedView = focusView != null ? focusView : container.findFocus();
            if (focusedView == null) {
                return;
            }
            Rect focusedRect = new Rect();
            focusedView.getGlobalVisibleRect(focusedRect);
            int focusedViewPoz = focusedRect.bottom;
            container.getGlobalVisibleRect(focusedRect);

            int verticalMargin = (int) getResources().getDimension(R.dimen.navi_padding);
            // The shift is the larger of the gap from the focused view's bottom to the container's
            // bottom plus navi_padding, and heightDiff × 674 / 698. Example: heightDiff 820 gives
            // 791, which beats a 316 px gap.
            shiftAmount = Math.max(focusedRect.bottom - focusedViewPoz + verticalMargin, (heightDiff * 674) / 698);
            // The shift is applied only when the container's top stays above 0 afterwards and it
            // is not already shifted.
            if (container.getTop() - shiftAmount > 0 && !isShifted) {
                isShifted = true;
                container.animate().translationYBy(-shiftAmount).start();
            }
        } else if (isShifted) {
            isShifted = false;
            Rect rect = new Rect();
            container.getGlobalVisibleRect(rect);
            // The shift back is capped at the distance between the current bottom and the bottom
            // recorded in onLayout.
            shiftAmount = Math.min(shiftAmount, Math.abs(rect.bottom - containerScreenRect.bottom));
            container.animate().translationYBy(shiftAmount).start();
        }

        // Anchoring changes only while unshifted. With the keyboard shown, ALIGN_PARENT_BOTTOM is
        // swapped for BELOW the back button; once it hides, the bottom alignment returns.
        if (!isShifted) {
            if (isVisible) {
                if (layoutParams.getRules()[ALIGN_PARENT_BOTTOM] == TRUE) {
                    layoutParams.addRule(ALIGN_PARENT_BOTTOM, ZERO_INDEX);
                    layoutParams.addRule(BELOW, R.id.back);
                    container.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.getRules()[ALIGN_PARENT_BOTTOM] != TRUE) {
                    layoutParams.addRule(BELOW, ZERO_INDEX);
                    layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
                    container.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener added in the constructor, so no global layout callbacks arrive
        // after detach.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    public final void updateFocusView() {
        // Captures the container's current focus. The shift logic keeps using it until this method
        // runs again or focusView is cleared.
        this.focusView = container.findFocus();
    }
}
