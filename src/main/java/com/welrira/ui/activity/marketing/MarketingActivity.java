/*
 * Runs a one-time swipeable marketing walkthrough: a ViewPager shows the pages supplied by
 * MarketingPagerAdapter, and a row of dot indicators highlights the current page. Every page
 * selection sends a tracking event labelled with the page index. Selecting the adapter's last page
 * closes the screen, and so do the next button on the last content page and the skip button. Back
 * and skip presses are also tracked with their own labels.
 */
package com.welrira.ui.activity.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welrira.legacy.R;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.utils.CompatUtils;

public class MarketingActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private MarketingPagerAdapter adapter;
    private LinearLayout circleContainer;
    private View skipButton;
    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_marketing);

        circleContainer = (LinearLayout) findViewById(R.id.circle_container);

        skipButton = findViewById(R.id.skip_button);
        nextButton = findViewById(R.id.next_button);

        viewPager = (ViewPager) findViewById(R.id.vpPager);
        viewPager.setOnPageChangeListener(this);
        adapter = new MarketingPagerAdapter(getResources(), getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Called by hand so the first indicator is filled and page 0 is tracked as soon as the
        // screen opens, since only later page changes reach this listener.
        onPageSelected(0);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Drawing the system bar backgrounds must be enabled before the status and navigation bar
        // colors take effect, and those setters exist only from Lollipop on.
        if (CompatUtils.isLollipopOrHigher()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The custom label is the zero-based page index as text, so the third page is sent as "2".
        new EventTracker(getApplication()).withCategory(Category.REGISTRATION).withAction(Action.MARKETING_SCREEN).withCustomLabel(Integer.toString(position)).send2();

        // Each indicator child must contain a circle_full view. Only the child whose index equals
        // the selected position shows it, and the others are hidden with GONE.
        for (int i = 0 ; i < circleContainer.getChildCount() ; i++) {
            View child = circleContainer.getChildAt(i);
            View fullCircle = child.findViewById(R.id.circle_full);
            fullCircle.setVisibility(position == i ? View.VISIBLE : View.GONE);
        }
        // getCount() is pageCount + 1, which is 4, so selecting index 3 finishes the activity. The
        // extra trailing page acts as a swipe-to-exit page.
        if (position == adapter.getCount() - 1) finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sends a REGISTRATION / MARKETING_SCREEN event carrying the given label instead of a page
     * index.
     */
    private void trackLabel(Label exit) {
        new EventTracker(getApplication()).withCategory(Category.REGISTRATION).withAction(Action.MARKETING_SCREEN).withLabel(exit).send2();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is sent after the default handling, which normally finishes the activity.
        trackLabel(Label.GO_BACK);

    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Next moves one page forward. From index 2, current becomes 3, which equals
            // pageCount, so the screen closes instead of paging onto the extra page. From index 0
            // it moves to page 1.
            int current = this.viewPager.getCurrentItem();
            current++;
            if (current == MarketingPagerAdapter.pageCount) {
                finish();
            } else {
                viewPager.setCurrentItem(current);
            }
        } else if (v == skipButton) {
            // The skip event is still sent after finish(), because finish() only schedules the
            // activity's teardown.
            finish();
            trackLabel(Label.SKIP);
        }
    }

    /**
     * Launches the walkthrough from any activity with a plain explicit intent that carries no
     * extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MarketingActivity.class);
        activity.startActivity(intent);
    }
}
