/*
 * Infers whether the keyboard is open by comparing the anchor's root view height with the visible
 * window frame. On each change it forces the keyboard on or sets the hidden soft-input state. The
 * three-argument constructor registers the layout listener and applies the initial state. Layout
 * events are ignored until listening turns true 100 ms later, so passes caused by that setup do
 * not flip the state.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welrira.ui.utils.ScreenUtils;

/*
 * Tracks soft keyboard visibility by watching layout changes of an anchor view.
 */
public final class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Activity activity;
    public boolean keyboardVisible;
    private View anchorView;

    /**
     * Sets only the activity: no anchor is stored and no layout listener is registered, so
     * onGlobalLayout is not driven by this form.
     */
    public SoftKeyboardListener(Activity activity) {
        this.activity = activity;
    }

    public SoftKeyboardListener(Activity activity, Boolean initialState) {
        // Uses the activity's content view as the anchor.
        this(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content), initialState);
    }

    public SoftKeyboardListener(Activity activity, View anchorView, Boolean initialState) {
        this(activity);

        // A null initialState counts as hidden.
        keyboardVisible = initialState != null && initialState;
        this.anchorView = anchorView;
        this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        if (keyboardVisible) {
            showKeyboard(null);
        } else {
            setResizeMode();
        }

        // re-enable listening after a short delay
        final Handler handler = new Handler();
        // new Handler() takes the calling thread's looper, so construction must happen on a thread
        // that has one, normally the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listening = true;
            }
        }, 100);
    }

    /**
     * The field initializer runs before any constructor body, so listening is still false when
     * the constructor registers the layout listener.
     */
    private boolean listening = false;

    public void showKeyboard(View view) {
        this.getInputMethodManager().showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(EditText editText) {
    	if (editText != null) {
	        this.getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(),0);
    	}
    }

    public void hideCurrentKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        if (view != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    public void setResizeMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void onKeyboardVisibilityChanged(boolean visible) {
        if (visible == keyboardVisible || !listening) {
            return;
        }
        keyboardVisible = visible;
        if (keyboardVisible) {
            showKeyboard(null);
        } else {
            setResizeMode();
        }
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        anchorView.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.activity);
        // Example: root 1920 px, visible frame 1000 px, status bar 60 px gives 860, above 100, so
        // the keyboard counts as shown; with no keyboard the frame is 1860 px and the difference
        // 0. A difference of exactly 100 changes nothing.
        int heightDiff = anchorView.getRootView().getHeight() - (r.bottom - r.top) - statusBarHeight;
        if (heightDiff > 100) {
            onKeyboardVisibilityChanged(true);
        } else if (heightDiff < 100) {
            onKeyboardVisibilityChanged(false);
        }
    }

	public void toggleKeyboard(boolean forceVisible) {
		// Toggles only when the requested state differs from the tracked one, e.g. forceVisible
		// true while keyboardVisible is false; this method does not change keyboardVisible itself.
		if (forceVisible && !keyboardVisible
		|| !forceVisible && keyboardVisible) {
			getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

}
