/*
 * Supplies the walkthrough pages to the ViewPager: positions 0 to 2 are content pages built from
 * string and drawable resources, and position 3 is an image-only page. The activity relies on the
 * count being one more than pageCount so that reaching the last position ends the walkthrough.
 */
package com.welrira.ui.activity.marketing;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welrira.legacy.R;

public final class MarketingPagerAdapter extends FragmentPagerAdapter {

    /**
     * pageCount is the number of content pages. It is public and static because the activity's
     * next button compares against it directly.
     */
    public static int pageCount = 3;
    private final Resources resources;

    public MarketingPagerAdapter(Resources res, FragmentManager fm) {
        super(fm);
        this.resources = res;
    }

    @Override
    public final Fragment getItem(int position) {
        // Each page is created fresh from resources when the pager first asks for that position.
        // Position 2 uses the resources suffixed _4.
        switch (position) {
            case 0:
                return MarketingFragment.newInstance(resources.getString(R.string.marketing_title_1), resources.getString(R.string.marketing_desc_1), R.drawable.marketing_1);
            case 1:
                return MarketingFragment.newInstance(resources.getString(R.string.marketing_title_2), resources.getString(R.string.marketing_desc_2), R.drawable.marketing_2);
            case 2:
                return MarketingFragment.newInstance(resources.getString(R.string.marketing_title_4), resources.getString(R.string.marketing_desc_4), R.drawable.marketing_4);
            case 3:
                // No title or description here, only a background image.
                return MarketingFragment.newInstance(null,null, R.drawable.welcome_background);
        }
        // Reached only for positions outside 0 to 3, which getCount() keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public final int getCount() {
        // 3 + 1 = 4 pages, with the image-only page last.
        return pageCount + 1;
    }
}
