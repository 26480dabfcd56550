package com.welrira.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home menu's tabs over its pager (recent places / routes).
 */
@RunWith(RobolectricTestRunner.class)
public class BeakBarTest {
    private FocusLayout layout;
    private BeakBar bar;
    private final List<Integer> selected = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FocusLayout(activity);
        // the layout may give a tab itself; a missing one is made
        layout.addView(new TextView(activity));
        bar = new BeakBar(layout);
        bar.addTab(0, android.R.string.ok);
        bar.addTab(1, android.R.string.cancel);
        bar.listener = new TabIndicator.OnTabSelectedListener() {
            @Override
            public void selectTab(int index) {
                selected.add(index);
            }
        };
    }

    @Test
    public void tappingATabSelectsItOnceAndMarksIt() {
        assertEquals(2, layout.getChildCount());
        assertEquals("Cancel", ((TextView) layout.getChildAt(1)).getText().toString());

        layout.getChildAt(1).performClick();
        layout.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), selected);
        assertEquals(1, layout.getFocusIndex());
        assertTrue(layout.getChildAt(1).isSelected());
        assertFalse(layout.getChildAt(0).isSelected());
    }

    @Test
    public void restoringTheLastTabTellsThePagerAndOutOfRangeIsIgnored() {
        bar.setSelectedIndex(0);
        bar.setSelectedIndex(5);
        bar.setSelectedIndex(-1);
        assertEquals(Arrays.asList(0), selected);
        assertEquals(0, bar.getSelectedIndex());
    }
}
