package com.welrira.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.utils.FormatUtils;

/**
 * Wraps a form's text field: the hint goes to the field, and a validation message is shown in the
 * screen's error view while the field's underline turns to the error colour.
 */
public class DrawableTextInputLayout extends LinearLayout implements ErrorDisplay {
    private View underlineView;
    private Drawable underlineBackground;
    private TextView errorView;

    public DrawableTextInputLayout(Context context) {
        super(context);
    }

    public DrawableTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first EditText inside this layout.
     */
    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public void setHint(CharSequence hint) {
        EditText editText = getEditText();
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setHint(int hintId) {
        setHint(getResources().getText(hintId));
    }

    public void setUnderlineView(View underlineView) {
        this.underlineView = underlineView;
        this.underlineBackground = underlineView != null ? underlineView.getBackground() : null;
    }

    public void setErrorView(TextView errorView) {
        this.errorView = errorView;
    }

    /**
     * 0 clears the message.
     */
    public void setErrorMessage(int messageId) {
        setErrorMessage(messageId != 0 ? getResources().getString(messageId) : null);
    }

    @Override
    public void setErrorMessage(String message) {
        boolean error = FormatUtils.isNotEmpty(message);
        if (errorView != null) {
            errorView.setText(error ? message : null);
            errorView.setVisibility(error ? View.VISIBLE : View.GONE);
        }
        if (underlineView != null) {
            if (error) {
                underlineView.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
            } else {
                underlineView.setBackground(underlineBackground);
            }
        }
    }
}
