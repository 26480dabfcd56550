/*
 * Shows either a short or a full text, each followed by a clickable label that switches to the
 * other. The mode field holds what the next toggle shows and flips on each toggle, so from SHORT
 * the first toggle, run once after the first layout, shows the short text with the expand label.
 * Nothing changes unless both texts are non-blank, and a label is only appended and made clickable
 * when it is non-blank. A tap anywhere in the view also toggles.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.welrira.attrs.StyleableAttributes;
import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;

public class ExpandableTextView
  extends AppCompatTextView
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  private CharSequence expandLabel;
  private CharSequence collapseLabel;
  private CharSequence fullText;
  private CharSequence shortText;
  private Mode mode;
  private boolean pressed;
  
  /**
   * This constructor reads no attributes, so labels and texts stay null until the setters fill in
   * the texts.
   */
  public ExpandableTextView(final Context context) {
    super(context);
    this.mode = Mode.SHORT;
  }
  
  public ExpandableTextView(final Context context, final AttributeSet set) {
    super(context, set);
    this.readAttributes(set);
  }
  
  public ExpandableTextView(final Context context, final AttributeSet set, final int n) {
    super(context, set, n);
    this.readAttributes(set);
  }
  
  /**
   * Indexes 0 to 3 hold the collapse label, the expand label, the full text and the short text.
   */
  private void readAttributes(final AttributeSet set) {
    final TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(set, StyleableAttributes.ExpandableTextView);
    this.expandLabel = obtainStyledAttributes.getText(1);
    this.collapseLabel = obtainStyledAttributes.getText(0);
    this.shortText = obtainStyledAttributes.getText(3);
    this.fullText = obtainStyledAttributes.getText(2);
    obtainStyledAttributes.recycle();
    this.mode = Mode.SHORT;
    this.setLinksClickable(true);
    this.setLinkTextColor(this.getResources().getColor(R.color.navi_default));
  }
  
  /**
   * The setters only store the text, which is shown at the next toggle.
   */
  public void setShortText(final String shortText) {
    this.shortText = shortText;
  }
  
  public void setFullText(final String fullText) {
    this.fullText = fullText;
  }
  
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs after inflation from XML; the listener removes itself on the first layout, so this
    // initial toggle happens once.
    this.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }
  
  public void onGlobalLayout() {
    this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    this.toggle();
  }
  
  private void toggle() {
    final String shortText = this.getShortText();
    final String fullText = this.getFullText();
    if (FormatUtils.isNotBlank(shortText) && FormatUtils.isNotBlank(fullText)) {
      // LinkMovementMethod is what delivers taps to the ClickableSpan on the label.
      this.setMovementMethod(LinkMovementMethod.getInstance());
      switch (this.mode) {
          case SHORT:
            this.mode = Mode.FULL;
            this.setText(this.buildText(shortText, this.expandLabel), TextView.BufferType.SPANNABLE);
            break;
        case FULL:
          default:
          this.mode = Mode.SHORT;
          this.setText(this.buildText(fullText, this.collapseLabel), TextView.BufferType.SPANNABLE);
          break;
      }
    }
  }
  
  private SpannableStringBuilder buildText(final String text, final CharSequence label) {
      final SpannableStringBuilder builder = new SpannableStringBuilder(text);
      if (FormatUtils.isNotBlank(label)) {
          builder.append(label);
          // The span covers only the appended label, from text.length() to text.length() +
          // label.length(); a 40-character text with a 9-character label gives 40 to 49.
          builder.setSpan(new ClickableSpan() {
              public final void onClick(View view) {
                  ExpandableTextView.this.pressed = false;
                  ExpandableTextView.this.toggle();
              }
          }, text.length(), text.length() + label.length(), 0);
      }
      return builder;
  }


  public boolean onTouchEvent(final MotionEvent motionEvent) {
    // A down followed by an up anywhere in the view toggles, once; on the label the span toggles
    // and clears the press.
    final boolean handled = super.onTouchEvent(motionEvent);
    // super runs first, so a tap on the label fires the span, which clears pressed before this
    // check and prevents a second toggle.
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      if (this.pressed) {
        this.toggle();
        this.pressed = false;
      }
    }
    else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      this.pressed = true;
    }
    return handled;
  }
  
  public String getShortText() {
    if (FormatUtils.isNotBlank(this.shortText)) {
      return this.shortText.toString();
    }
    return null;
  }
  
  public String getFullText() {
    if (FormatUtils.isNotBlank(this.fullText)) {
      return this.fullText.toString();
    }
    return null;
  }
  
  private enum Mode
  {
    SHORT,
    FULL;
  }
}
