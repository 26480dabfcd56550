package com.welrira.ui.activity.marketing;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.welrira.legacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The first-run marketing pages: three pages with a title and a text (the third one with the
 * "_4" texts), then a trailing page with the background image only, whose selection ends the
 * pager.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingPagesTest {

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void threeTextPagesThenImageOnlyPage() {
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final MarketingPagerAdapter adapter = new MarketingPagerAdapter(activity.getResources(), activity.getSupportFragmentManager());
        assertEquals(MarketingPagerAdapter.pageCount + 1, adapter.getCount());

        final Fragment third = adapter.getItem(2);
        final Fragment trailing = adapter.getItem(3);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, third).add(android.R.id.content, trailing).commitNow();

        assertEquals(activity.getString(R.string.marketing_title_4), text(third, R.id.title));
        assertEquals(activity.getString(R.string.marketing_desc_4), text(third, R.id.desc));
        assertEquals("", text(trailing, R.id.title));
        assertEquals("", text(trailing, R.id.desc));
    }
}
