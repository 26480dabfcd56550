/*
 * Builds the reward page from a parcelable passed in the fragment arguments. The optional rewards
 * table goes into an expandable box. Its visible list holds the variant's title and logo row, then
 * the header, then the footer. Its hidden list holds every table row, plus an optional note. The
 * page title and a fixed image are filled in whether or not a table exists. The promo variant from
 * the base class, when present, sets the box background and text colours.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.HighlightedRowItem;
import com.welrira.utils.SimpleRowItem;
import com.welrira.utils.TitleIconRowItem;
import com.welrira.view.ExpandableLayout;
import com.welrira.view.RowListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class RewardFragment extends AbstractStatsFragment {
    private UBIGetRewardPageParcelable rewardPage;

    public static RewardFragment newInstance(Bundle args) {
        RewardFragment fragment = new RewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rewardPage is read in onCreate and used without a null check in onCreateView, so the
        // "arg.ubi.page" argument is required.
        this.rewardPage = this.getArguments().getParcelable("arg.ubi.page");
    }

    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout_* attributes on the inflated root are not applied.
        View view = inflater.inflate(R.layout.get_reward_fragment, null);
        RewardsTableParcelable table = this.rewardPage.table;
        ExpandableLayout rewardsRows = view.findViewById(R.id.reward_box);
        // Without a table the whole box is hidden, but the main message and image below are still
        // filled.
        if(table == null) {
            rewardsRows.setVisibility(View.GONE);
        } else {
            // The variant's colours apply only when a variant is set; otherwise the layout
            // defaults stay.
            if(this.promoVariant != null) {
                int textColor = ContextCompat.getColor(this.getContext(), this.promoVariant.otherSettings.primaryColor);
                rewardsRows.setBackgroundResource(this.promoVariant.otherSettings.expandableBackground);
                ((TextView)rewardsRows.findViewById(R.id.rewards_hint)).setTextColor(textColor);
            }

            // Visible rows keep this order: logo title, bold header, highlighted footer. For
            // example, no variant, a header and no footer give one row.
            List visibleItems = new ArrayList();
            if(this.promoVariant != null) {
                visibleItems.add(new TitleIconRowItem(this.promoVariant.otherSettings.titleRes, this.promoVariant.otherSettings.logo));
            }

            if(table.header != null) {
                visibleItems.add(new SimpleRowItem(table.header, HighlightedRowItem.HighlightType.BOLD, this.promoVariant));
            }

            if(table.footer != null) {
                visibleItems.add(new SimpleRowItem(table.footer, HighlightedRowItem.HighlightType.VALUE, this.promoVariant));
            }

            RowListAdapter visiblePart = new RowListAdapter(this.getActivity(), visibleItems);
            // Every row of the table goes into the collapsible part.
            RowListAdapter hiddenPart = this.buildRows(table);
            // A whitespace-only note counts as no note, so its container is hidden.
            boolean hasNote = FormatUtils.isNotBlank(table.note);
            if(hasNote) {
                TextView disclaimer = (TextView)rewardsRows.findViewById(R.id.disclaimer);
                disclaimer.setText(table.note);
                rewardsRows.findViewById(R.id.disclaimer_container).setVisibility(View.VISIBLE);
            } else {
                rewardsRows.findViewById(R.id.disclaimer_container).setVisibility(View.GONE);
            }

            rewardsRows.setListAdapter(R.id.hiddenList, hiddenPart);
            rewardsRows.setListAdapter(R.id.visibleList, visiblePart);
            // The expand indicator is shown only when there is something to expand
            rewardsRows.setIndicatorVisibility(!hiddenPart.isEmpty() || hasNote);
            ((TextView)rewardsRows.findViewById(R.id.rewards_hint)).setText(table.title);
            // An empty title hides the hint.
            rewardsRows.findViewById(R.id.rewards_hint).setVisibility(FormatUtils.isEmpty(table.title)?View.GONE:View.VISIBLE);
        }

        // The page title is parsed as HTML before display.
        UBIGetRewardPageParcelable page = this.rewardPage;
        ((TextView)view.findViewById(R.id.get_reward_main_message)).setText(FormatUtils.fromHtml(page.title));
        ImageView rewardImage = view.findViewById(R.id.get_reward_image);
        // The image is always the same drawable, whatever the page holds.
        rewardImage.setImageResource(R.drawable.link_pig);
        return view;
    }

    private RowListAdapter buildRows(RewardsTableParcelable table) {
        List items = new ArrayList();

        // table.rows must be non-null. An empty array gives an empty adapter, which hides the
        // expand indicator unless there is a note.
        for (SimpleRowParcelable rowParcelable : table.rows) {
            items.add(new SimpleRowItem(rowParcelable));
        }

        return new RowListAdapter(this.getActivity(), items);
    }
}
