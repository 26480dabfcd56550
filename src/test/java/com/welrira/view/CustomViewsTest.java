package com.welrira.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.ui.utils.items.RankingItem;
import com.welrira.view.sliding.panel.NaviSlidingPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom views that the screens lay out: their attributes from XML, how they measure, and
 * what a tap does to them.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void linkifiedTextRunsItsActionFromTheLinkAndAnUnderlinedOneIsBold() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.underlined, "true").build();
        LinkifiedTextView view = new LinkifiedTextView(activity, attrs);
        List<String> runs = new ArrayList<>();
        // Without the link's text in the view there is nothing to link.
        view.setText("Read the terms.");
        view.setLink(() -> runs.add("link"));
        assertEquals(0, new SpannableString(view.getText()).getSpans(0, view.length(), ClickableSpan.class).length);

        String link = activity.getString(R.string.managing_data_string);
        view.setText("See " + link + " here.");
        view.setLink(() -> runs.add("link"));
        view.setLink(() -> runs.add("second"));
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(4 + link.length(), text.getSpanEnd(spans[0]));
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
        view.setPressed(true);
        spans[0].onClick(view);
        assertEquals(Arrays.asList("link"), runs);
        assertFalse(view.isPressed());
    }

    @Test
    public void aCheckboxLabelGivenInItsLayoutLinksItsAddress() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Terms at https://example.com").build();
        LinkifiedCheckbox box = new LinkifiedCheckbox(activity, attrs);
        assertEquals(1, new SpannableString(box.getText()).getSpans(0, box.length(), URLSpan.class).length);
    }

    @Test
    public void tabLayoutSizesTabsToTheirTextsAndWrapsThemWhenTooWide() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tabTextPadding, "10px").build();
        NaviTabLayout wide = tabs(attrs, 2000);
        TextView first = (TextView) wide.getChildAt(0);
        assertEquals((int) (first.getPaint().measureText("Recent") + 10), first.getLayoutParams().width);
        assertEquals(1, first.getMaxLines());

        NaviTabLayout narrow = tabs(attrs, 20);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, narrow.getChildAt(1).getLayoutParams().width);

        // Single line set: the tabs fill the width whatever their texts.
        NaviTabLayout single = tabs(Robolectric.buildAttributeSet().addAttribute(R.attr.tabSingleLine, "true").build(), 2000);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, single.getChildAt(0).getLayoutParams().width);
    }

    private NaviTabLayout tabs(AttributeSet attrs, int width) {
        NaviTabLayout layout = new NaviTabLayout(activity, attrs);
        for (String title : new String[] {"Recent", "Routes"}) {
            TextView tab = new TextView(activity);
            tab.setText(title);
            layout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        return layout;
    }

    @Test
    public void expandableLayoutOpensAndClosesItsLowerPartOnTaps() {
        ExpandableLayout layout = new ExpandableLayout(activity, Robolectric.buildAttributeSet().build());
        View open = new FrameLayout(activity);
        open.setId(R.id.expandable_view);
        ((FrameLayout) open).addView(new View(activity), new FrameLayout.LayoutParams(50, 120));
        ImageView up = new ImageView(activity);
        up.setId(R.id.arrow_up);
        ImageView down = new ImageView(activity);
        down.setId(R.id.arrow_down);
        layout.addView(up);
        layout.addView(down);
        layout.addView(open, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.onFinishInflate();
        activity.setContentView(layout);
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
        assertEquals(View.INVISIBLE, up.getVisibility());

        layout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(120, open.getLayoutParams().height);
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.INVISIBLE, down.getVisibility());

        layout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, open.getLayoutParams().height);
        assertEquals(View.VISIBLE, down.getVisibility());

        // With nothing to open the arrows go and taps do nothing.
        layout.setIndicatorVisibility(false);
        layout.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, open.getLayoutParams().height);
        assertEquals(View.GONE, up.getVisibility());
        assertEquals(View.GONE, down.getVisibility());
    }

    @Test
    public void rankingListHighlightsTheUsersRowAndARecycledRowLosesIt() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RankingItem(1, "driver1", 32, false, null));
        items.add(new RankingItem(2, "me", 20, true, null));
        ListViewAdapter adapter = new ListViewAdapter(activity, R.layout.listview_item_ranking, items);
        LinearLayout parent = new LinearLayout(activity);

        View mine = adapter.getView(1, null, parent);
        assertEquals("2", ((TextView) mine.findViewById(R.id.position)).getText().toString());
        assertEquals("me", ((TextView) mine.findViewById(R.id.nick)).getText().toString());
        assertEquals(R.drawable.navi_ranking_list_highlighted_selector, shadowOf(mine.getBackground()).getCreatedFromResId());
        View recycled = adapter.getView(0, mine, parent);
        assertEquals("driver1", ((TextView) recycled.findViewById(R.id.nick)).getText().toString());
        assertEquals(R.drawable.navi_ranking_list_selector, shadowOf(recycled.getBackground()).getCreatedFromResId());
    }

    @Test
    public void slidingPanelOfTheMapSearchOpensAndClosesOnItsSwiper() {
        activity.setContentView(R.layout.map_search_fragment);
        NaviSlidingPanel panel = activity.findViewById(R.id.sliding_panel);
        List<String> states = new ArrayList<>();
        panel.setStateListener(new NaviSlidingPanel.PanelStateListener() {
            @Override public void onExpanded() { states.add("expanded"); }
            @Override public void onCollapsed() { states.add("collapsed"); }
        });
        assertEquals(View.INVISIBLE, panel.getVisibility());
        ShadowLooper.idleMainLooper();

        panel.setState(NaviSlidingPanel.State.COLLAPSED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.swiper).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(NaviSlidingPanel.State.EXPANDED, panel.state);
        panel.findViewById(R.id.swiper).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("collapsed", "expanded", "collapsed"), states);
    }

    @Test
    public void theShowParkingButtonLeavesWhenTheParkingSearchEnds() {
        MapBottomPanel panel = new MapBottomPanel(activity);
        panel.setState(MapBottomPanel.State.ASSISTANT_FIND_PARKINGS, false);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.show_parking).getVisibility());

        // No car park is searched any more, and the assistant stays.
        panel.setParkingSearchButtonEnabled(false);

        assertEquals(View.GONE, panel.findViewById(R.id.show_parking).getVisibility());
    }

    @Test
    public void pagedMenuShrunkToOnePageWhileShownLaysOutThatPage() {
        ViewPager pager = new ViewPager(activity);
        ItemViewAdapter adapter = new ItemViewAdapter(activity, new LinearLayout(activity), null) {
            @Override
            public View getView(int index, View convertView) {
                return convertView;
            }
        };
        adapter.setItemCount(16);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        adapter.setItemCount(5);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 320);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aLockedNicknameIsOfferedNoProposalsOnRefresh() {
        NicknameEditor editor = new NicknameEditor(activity);
        editor.nicknameLocked = true;
        editor.setSelectedEmail("driver@example.com");
        editor.refresh();
        editor.onResults(new String[] {"driver1"}, "driver@example.com", false);
        assertEquals(View.GONE, editor.proposalsView.getVisibility());
    }
}
