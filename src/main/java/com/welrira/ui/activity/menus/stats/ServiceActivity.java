package com.welrira.ui.activity.menus.stats;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.ui.activity.core.IconListActivity;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.ListViewAdapter;

import java.util.List;

/**
 * Entry to the statistics screens: the intent factories open the partner programme screen for its
 * variant, the points and rankings screen for any other promo variant, and without a variant the
 * app's own rankings, which first ask for a nickname. As a base it gives the stats
 * screens icon loading and their list adapter.
 */
public abstract class ServiceActivity extends IconListActivity {

    static final String EXTRA_TITLE = "extra.title";
    static final String EXTRA_PAGE_INDEX = "extra.page_index";
    static final String EXTRA_VARIANT = "extra.variant";

    /**
     * @param title   caption of the screen
     * @param pageIndex tab shown first
     * @param variantKey key of the promo variant whose stats are shown, or null
     */
    public static Intent createIntent(Context context, String title, int pageIndex, String variantKey) {
        PromoVariant variant = PromoVariant.fromKey(variantKey);
        Class<?> screen = variant == null ? NicknameStatsActivity.class
                : variant == PromoVariant.PZU ? PzuStatsActivity.class : StatsActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex);
        intent.putExtra(EXTRA_VARIANT, variantKey);
        return intent;
    }

    public static void start(Context context, String title, String variantKey) {
        context.startActivity(createIntent(context, title, 0, variantKey));
    }

    /**
     * Called once the pager's pages are loaded; does nothing by default.
     */
    public void onStatsReady() {
    }

    protected ListAdapter createAdapter(List<ListItem> items) {
        return new ListViewAdapter(this, R.layout.listview_item_with_points, items);
    }
}
