package com.welrira.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welrira.legacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    private static void tap(ExpandableTextView view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void textsAndLabelsComeFromTheLayoutAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.collapseLabel, " less")
                .addAttribute(R.attr.expandLabel, " more")
                .addAttribute(R.attr.fullText, "The whole text")
                .addAttribute(R.attr.shortText, "Short")
                .build();
        ExpandableTextView view = new ExpandableTextView(activity, attrs);

        tap(view);
        assertEquals("Short more", view.getText().toString());
        tap(view);
        assertEquals("The whole text less", view.getText().toString());
    }

    @Test
    public void withoutBothTextsTheViewKeepsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shortText, "Short")
                .addAttribute(android.R.attr.text, "plain")
                .build();
        ExpandableTextView view = new ExpandableTextView(activity, attrs);

        tap(view);
        assertEquals("plain", view.getText().toString());
    }
}
