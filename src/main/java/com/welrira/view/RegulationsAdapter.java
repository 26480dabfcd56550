/*
 * Shows regulation items in an expandable list with one group per item. An item with a header
 * shows the header with up and down arrows in its group row and has one child row holding its
 * text. An item without a header shows its text directly in the group row and has no children. Ids
 * are plain positions, hasStableIds reports false, and no child is selectable.
 */
package com.welrira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;

import java.util.List;

public final class RegulationsAdapter extends BaseExpandableListAdapter {
    private final List<RegulationItem> items;
    private final LayoutInflater inflater;

    RegulationsAdapter(Context context, List<RegulationItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final long getChildId(int groupPosition, int childPosition)
    {
        // Each group has at most one child, so the child position (always 0) serves as its id.
        return (long)childPosition;
    }

    @SuppressLint({"InflateParams"})
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // Views are inflated with no parent only when there is nothing to recycle; recycled views
        // are filled again from scratch.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.regulations_child_layout, (ViewGroup)null);
        }

        // Text is written only for items with a header. Items without one report zero children, so
        // this view is never requested for them.
        if (this.items.get(groupPosition).hasHeader()) {
            ((TextView)view.findViewById(com.welrira.legacy.R.id.text)).setText(this.items.get(groupPosition).text);
        }

        return view;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return this.items.get(groupPosition).hasHeader() ? 1 : 0;
    }

    public final Object getChild(int groupPosition, int childPosition)
    {
        // Returns the item's text whatever the child position, matching the single child a header
        // item has.
        return this.items.get(groupPosition).text;
    }

    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    @SuppressLint({"InflateParams"})
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.regulations_group_layout, (ViewGroup)null);
        }

        boolean hasHeader = this.items.get(groupPosition).hasHeader();
        TextView notExpandable = (TextView)view.findViewById(R.id.not_expandable_view);
        View expandable = view.findViewById(R.id.expandable_view);
        // Both layouts live in one inflated view, and the unused one is hidden. For example,
        // header "Speed" shows the expandable row with the down arrow while collapsed; a
        // header-less item shows its text in not_expandable_view.
        if (hasHeader) {
            expandable.setVisibility(View.VISIBLE);
            notExpandable.setVisibility(View.GONE);
            ImageView arrowUp = view.findViewById(R.id.arrow_up);
            ImageView arrowDown = view.findViewById(R.id.arrow_down);
            arrowUp.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
            arrowDown.setVisibility(!isExpanded ? View.VISIBLE : View.INVISIBLE);
            TextView headerView = view.findViewById(com.welrira.legacy.R.id.text);
            headerView.setText(this.items.get(groupPosition).header);
        } else {
            notExpandable.setVisibility(View.VISIBLE);
            expandable.setVisibility(View.GONE);
            notExpandable.setText(this.items.get(groupPosition).text);
        }

        return view;
    }

    public final int getGroupCount()
    {
        return this.items.size();
    }

    public final Object getGroup(int groupPosition)
    {
        return this.items.get(groupPosition);
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }
}
