/*
 * Builds a compound button that shows a caption between optional left and right icons and can swap
 * the left icon for a progress spinner. The constructor reads the styled attributes and inflates
 * one of two layouts. onFinishInflate, which the one-argument constructor calls directly, then
 * looks up the child views and applies the stored drawables, caption, click listener and enabled
 * state. Every caption change resets the text size and raises resizePending, so the next onMeasure
 * registers a one-shot global layout listener that shrinks the caption to fit and re-anchors it
 * between the icons. setInProgress switches between the progress and normal states and disables
 * the button while progress shows.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;

public class ProgressButton extends RelativeLayout {

    /**
     * Child views from the inflated layout; they stay null until onFinishInflate looks them up.
     */
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView caption;
    private ProgressBar progressBar;

    /**
     * Kept so onFinishInflate can reapply it to the inner container, which is the view that
     * actually receives clicks.
     */
    private OnClickListener clickListener;

    private CharSequence captionText;
    /**
     * Replaces the caption while progress shows; when null, showProgress leaves the caption
     * unchanged.
     */
    private CharSequence progressText;

    private Drawable leftDrawable;
    private Drawable rightDrawable;

    /**
     * Padding in pixels applied to all four sides of the icon; the fit pass subtracts it twice
     * from the available width.
     */
    private int leftIconPadding;
    private int rightIconPadding;

    private float defaultTextSize;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView)findViewById(R.id.title_icon_left);
        if(leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
            applyPadding(leftIcon, leftIconPadding);
        } else {
            // INVISIBLE, unlike the right icon's GONE, keeps the left slot in the layout; the fit
            // pass still treats it as absent because it checks for VISIBLE.
            leftIcon.setVisibility(View.INVISIBLE);
        }
        rightIcon = (ImageView)findViewById(R.id.title_icon_right);
        if(rightDrawable != null) {
            rightIcon.setImageDrawable(rightDrawable);
            applyPadding(rightIcon, rightIconPadding);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        caption = (TextView)findViewById(R.id.title_caption);
        // Pixels divided by scaled density so the value can be passed back to setTextSize(float).
        // Example: 48 px at scaled density 3 is stored as 16.
        defaultTextSize = caption.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        // Must run after caption and defaultTextSize are set, because it restores the caption to
        // that size.
        updateCaption();
        progressBar = (ProgressBar) findViewById(R.id.progress_button_progress);
        View mainContainer = findViewById(R.id.main_container);
        if(clickListener != null) {
            mainContainer.setOnClickListener(clickListener);
        }
        // Makes the inner container's enabled flag match this view's, which is the same pairing
        // that setEnabled keeps later.
        boolean enabled = super.isEnabled();
        if(!(mainContainer.isEnabled() == enabled)) {
            mainContainer.setEnabled(enabled);
        }
    }

    private static void applyPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    private void updateCaption() {
        caption.setText(captionText);
        resetCaptionTextSize();
    }

    public ProgressButton(Context context) {
        this(context, null);
        // A view built in code is not inflated from XML, so the framework never calls
        // onFinishInflate; the constructor calls it so the child lookups still happen.
        onFinishInflate();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices: 0 left drawable, 1 right drawable, 2 progress text, 3 caption, 4 text
        // colour, 5 transparent flag, 6 and 7 icon paddings.
        TypedArray options = getContext().obtainStyledAttributes(attrs, StyleableAttributes.ProgressButton);
        leftDrawable = options.getDrawable(0);
        rightDrawable = options.getDrawable(1);
        captionText = options.getText(3);
        int textColor = options.getColor(4, getResources().getColor(R.color.navi_button_text));
        progressText = options.getText(2);
        leftIconPadding = options.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.navi_padding));
        rightIconPadding = options.getDimensionPixelSize(7, getResources().getDimensionPixelSize(R.dimen.navi_padding));
        boolean transparent = options.getBoolean(5, false);
        options.recycle();
        // Both layouts must contain every id looked up here and in onFinishInflate.
        LayoutInflater.from(getContext()).inflate(transparent ? R.layout.component_transparent_button_with_progress : R.layout.component_button_with_progress, this);
        // The colour is applied here because it is not kept in a field and the caption field is
        // not assigned until onFinishInflate.
        TextView captionView = (TextView)findViewById(R.id.title_caption);
        captionView.setTextColor(textColor);
    }

    /**
     * Starts true so that the first measure schedules a fit pass.
     */
    private volatile boolean resizePending = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(resizePending) {
            // Cleared before registering, so repeated measures register only one listener per
            // caption change.
            resizePending = false;
            // After layout, shrink the caption to fit and anchor it beside the icons if they overlap.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself so the fit runs once per pass. Its own setLayoutParams
                    // triggers a new measure, but that measure adds nothing because resizePending
                    // is already false.
                    ProgressButton.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Paint textPaint = caption.getPaint();
                    int leftPadding = (leftIconPadding);
                    int rightPadding = (rightIconPadding);
                    int defaultHorizontalSpace = getResources().getDimensionPixelSize(R.dimen.navi_padding) * 2;
                    // The base width is the measured width minus two navi_padding. Example: 400 px
                    // wide with 16 px padding gives 368 before the icons are subtracted.
                    int availableWidth = getMeasuredWidth() - defaultHorizontalSpace;
                    boolean rightEnabled = rightIcon.getVisibility() != View.GONE;
                    boolean leftEnabled = leftIcon.getVisibility() == View.VISIBLE;
                    boolean progressEnabled = progressBar.getVisibility() == View.VISIBLE;
                    if(leftEnabled) {
                        availableWidth -= leftPadding * 2;
                        availableWidth -= leftIcon.getMeasuredWidth();
                    } else if(progressEnabled) {
                        availableWidth -= progressBar.getPaddingRight() * 2;
                        availableWidth -= progressBar.getMeasuredWidth();
                    }
                    if(rightEnabled) {
                        availableWidth -= rightPadding * 2;
                        availableWidth -= rightIcon.getMeasuredWidth();
                    }
                    float width = textPaint.measureText(caption.getText().toString());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) caption.getLayoutParams();
                    if(width > availableWidth) {
                        // Example: the text measures 250 px, 200 px is available and the default
                        // size is 16. The multiplier is 0.95 × 0.8 = 0.76, and floor(16 × 10 ×
                        // 0.76) / 10 = 12.1. Size is in scaled units and is never set below 12.
                        float multiplier = 0.95f * ((float)availableWidth / width);
                        float textSize = (float)Math.floor(defaultTextSize * 10f * multiplier) / 10;
                        caption.setTextSize(Math.max(textSize, 12f));
                    }
                    // Uses the caption position from the layout that just finished. If the caption
                    // overlaps the left icon or the spinner, it is anchored between the side views
                    // and left-aligned instead of centred.
                    if((leftEnabled && caption.getLeft() < leftIcon.getRight()) || (progressEnabled && caption.getLeft() < Math.max(progressBar.getRight(), leftIcon.getRight()))) {
                        if(rightEnabled) {
                            params.addRule(LEFT_OF, rightIcon.getId());
                        }
                        params.addRule(RIGHT_OF, progressBar.getVisibility() == View.VISIBLE ? progressBar.getId() : leftIcon.getId());
                        caption.setGravity(Gravity.LEFT);
                        // Without a spinner, the caption is pulled left by a negative
                        // navi_screen_title_padding margin and loses its left padding.
                        if(progressBar.getVisibility() == View.GONE) {
                            params.leftMargin = -getResources().getDimensionPixelSize(R.dimen.navi_screen_title_padding);
                            caption.setPadding(0, 0, caption.getPaddingRight(), 0);
                        }
                    } else {
                        // removeRule exists only from API 17; older versions clear a rule by
                        // setting its subject to 0.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            params.removeRule(LEFT_OF);
                            params.removeRule(RIGHT_OF);
                        } else {
                            params.addRule(LEFT_OF, 0);
                            params.addRule(RIGHT_OF, 0);
                        }
                        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.navi_screen_title_padding);
                        caption.setGravity(Gravity.CENTER);
                        caption.setPadding(caption.getPaddingRight(), 0, caption.getPaddingRight(), 0);
                    }
                    caption.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Restores the unshrunk size and marks the caption for a new fit pass on the next measure.
     */
    private void resetCaptionTextSize() {
        caption.setTextSize(defaultTextSize);
        resizePending = true;
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Hiding the left icon frees its slot for the spinner; INVISIBLE keeps the icon's space.
        leftIcon.setVisibility(View.INVISIBLE);
        if(progressText != null) {
            caption.setText(progressText);
            resetCaptionTextSize();
        }
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // The icon comes back as VISIBLE only when a left drawable exists, and the caption returns
        // to captionText.
        leftIcon.setVisibility(leftDrawable != null ? View.VISIBLE : View.INVISIBLE);
        updateCaption();
    }

    public void setText(int text) {
        // Resolves the string resource and forwards it to setText(String).
        this.setText(getResources().getString(text));
        updateCaption();
    }

    public void setText(String text) {
        this.captionText = text;
        updateCaption();
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The listener goes to the inner container, not to this layout. It is stored so
        // onFinishInflate can apply it when the container is not yet found.
        this.clickListener = clickListener;
        View mainContainer = findViewById(R.id.main_container);
        if(mainContainer != null) {
            mainContainer.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The container is disabled too, so clicks on it stop while this view is disabled.
        View mainContainer = findViewById(R.id.main_container);
        if(mainContainer != null) {
            mainContainer.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setInProgress(boolean inProgress) {
        if (inProgress) {
            showProgress();
            setEnabled(false);
        } else {
            hideProgress();
            setEnabled(true);
        }
    }

    /**
     * Takes a drawable resource id and applies it to the inner container, not to this view.
     */
    public void setBackground(int newId) {
        findViewById(R.id.main_container).setBackground(getResources().getDrawable(newId));
    }
}
