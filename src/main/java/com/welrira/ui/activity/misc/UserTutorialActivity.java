/*
 * Shows a sequence of tutorial pages built from layout ids passed in the intent, with a row of
 * indicator images under the pager when there is more than one page. farthestPageIndex records the
 * highest page reached and survives recreation. It drives advancePage, which both the close button
 * and Back call, and advancing past the last page ends the activity with RESULT_OK.
 */
package com.welrira.ui.activity.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.view.TutorialPagerAdapter;

public class UserTutorialActivity extends CoreActivity implements ViewPager.OnPageChangeListener {
    private int farthestPageIndex;
    private ViewGroup checkboxContainer;
    private ViewPager pager;

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorials);
        this.pager = (ViewPager) findViewById(R.id.tutorial_pager_view);
        this.checkboxContainer = (ViewGroup) findViewById(R.id.tutorial_cheboxes_container);
        this.pager.setOnPageChangeListener(this);
        if (savedInstanceState != null) {
            this.farthestPageIndex = savedInstanceState.getInt("state.farthest_page_index", 0);
        }
        final int[] layoutIds = getIntent().getIntArrayExtra("param.layout_ids");
        this.pager.setAdapter(new TutorialPagerAdapter(this.pager.getContext(), this.checkboxContainer, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
            }
        }, layoutIds));
        // A single page needs no indicators, so the container keeps the visibility set in its
        // layout.
        if (layoutIds.length > 1) {
            this.checkboxContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putInt("state.farthest_page_index", this.farthestPageIndex);
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int newPageIndex) {
        // Swiping back never lowers the farthest index. Only the selected page's indicator is
        // drawn checked.
        this.farthestPageIndex = Math.max(this.farthestPageIndex, newPageIndex);
        int childCount = this.checkboxContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of the container is cast to ImageView, so the container must hold only
            // indicator images.
            ImageView imageView = (ImageView) this.checkboxContainer.getChildAt(i);
            imageView.setImageResource(i == newPageIndex ? R.drawable.switcher_checked : R.drawable.switcher_unchecked);
        }
    }

    @Override // com.welrira.ui.activity.core.CoreActivity
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        new SoftKeyboardListener(this).setResizeMode();
    }

    public void onCloseClicked(View v) {
        advancePage();
    }

    @Override // android.support.v4.app.FragmentActivity, android.app.Activity
    public void onBackPressed() {
        advancePage();
    }

    /**
     * Steps from the farthest page reached, not from the current one. With 3 pages and farthest 0,
     * Back moves to page 1, then to page 2, and a third press makes the index 3, which equals the
     * page count and finishes. If the user swiped back to page 0 after reaching page 2, one press
     * finishes.
     */
    private void advancePage() {
        this.farthestPageIndex++;
        if (this.farthestPageIndex >= this.pager.getAdapter().getCount()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The max keeps the pager from moving backwards if the current page is ahead of the
        // farthest index.
        this.pager.setCurrentItem(Math.max(this.pager.getCurrentItem(), this.farthestPageIndex));
    }

    public static void start(Context context, int[] tutorialLayouts) {
        Intent intent = new Intent(context, UserTutorialActivity.class);
        // The array must be present, since onCreate reads its length without a null check.
        intent.putExtra("param.layout_ids", tutorialLayouts);
        context.startActivity(intent);
    }
}
