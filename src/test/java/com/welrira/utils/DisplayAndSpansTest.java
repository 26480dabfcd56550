package com.welrira.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.welrira.utils.spans.SpanHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisplayAndSpansTest {

    @Test
    public void statusBarHeightComesFromThePlatformDimension() {
        assertTrue(new DisplayHelper(RuntimeEnvironment.getApplication()).getStatusBarHeight() > 0);
    }

    @Test
    public void firstSpanOfTheRequestedTypeOrNull() {
        SpannableString text = new SpannableString("Jan Kowalski");
        URLSpan link = new URLSpan("tel:123");
        text.setSpan(new StyleSpan(0), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(link, 4, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpanHelper helper = new SpanHelper();
        assertEquals(link, helper.getFirstSpan(text, URLSpan.class));
        assertNull(helper.getFirstSpan(new SpannableString("123"), URLSpan.class));
    }
}
