package com.welrira.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrira.legacy.R;

/**
 * One tutorial page per layout id. The indicator container gets one ImageView per page, the first
 * checked; the page owner switches them as pages are selected. A tap on a page goes to the given
 * listener.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final View.OnClickListener pageClickListener;
    private final int[] layoutIds;

    public TutorialPagerAdapter(Context context, ViewGroup indicatorContainer, View.OnClickListener pageClickListener, int[] layoutIds) {
        this.inflater = LayoutInflater.from(context);
        this.pageClickListener = pageClickListener;
        this.layoutIds = layoutIds;

        indicatorContainer.removeAllViews();
        for (int i = 0; i < layoutIds.length; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setImageResource(i == 0 ? R.drawable.switcher_checked : R.drawable.switcher_unchecked);
            indicatorContainer.addView(indicator);
        }
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(layoutIds[position], container, false);
        page.setOnClickListener(pageClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
