/*
 * Shows a two-level category tree in an expandable list: groups are the tree's root nodes at depth
 * 0, and children are their depth-1 nodes, each drawn as a checkbox. Checked state lives in the
 * shared ToggleSet. Positions are turned on demand into small CategoryNode wrappers that carry the
 * node with its depth and tree index. Checking a box, or calling setGroupChecked, writes the new
 * state down the affected subtrees and then invalidates the list, so group rows recount their
 * checked children on the next draw.
 */
package com.welrira.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.CategoryTree;
import com.welrira.model.ToggleSet;
import com.welrira.model.TreeNode;
import com.welrira.ui.DrawableFactory;

/**
 * Also acts as the single checked-change listener for every child checkbox, and uses the
 * CategoryNode stored in the box's tag to find the toggled node.
 */
public final class CategoryExpandableAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;

    private final CategoryTree tree;

    /**
     * The adapter keeps no checked state of its own: rows read it when bound, and toggles write to
     * it.
     */
    private final ToggleSet selection;

    private final DrawableFactory iconProvider;

    public CategoryExpandableAdapter(final Context context, final ToggleSet selection, final CategoryTree tree, DrawableFactory iconProvider) {
        this.context = context;
        this.selection = selection;
        this.tree = tree;
        this.iconProvider = iconProvider;
    }

    @Override
    public int getGroupCount() {
        // A null tree reports zero groups.
        return (this.tree == null) ? 0 : tree.rootIndices().length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childIndices(groupPosition).length;
    }

    private CategoryNode getGroupNode(int groupPosition) {
        int idx = tree.rootIndices()[groupPosition];
        return new CategoryNode(tree.getNode(0, idx), 0, idx);
    }

    private CategoryNode getChildNode(int groupPosition, int childPosition) {
        int idx = childIndices(groupPosition)[childPosition];
        TreeNode node = tree.getNode(1, idx);

        return new CategoryNode(node, 1, idx);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupNode(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildNode(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroupNode(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChildNode(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private final class CategoryNode {
        final TreeNode item;
        final int group;
        final int index;

        public CategoryNode(TreeNode item, int group, int index) {
            this.item = item;
            this.group = group;
            this.index = index;
        }

        public final long getId() {
            // & binds tighter than |, so the depth fills the upper 32 bits and the masked index
            // the lower 32. For example, depth 1 with index 5 gives 0x100000005, which keeps group
            // ids and child ids apart and makes them stable.
            return ((long)group << 32) | (long) index & 0xffffffffL;
        }
    }

    private int[] childIndices(int groupPosition) {
        return tree.childIndices(0, tree.rootIndices()[groupPosition]);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it carries a GroupViewHolder; any other view,
        // including a row whose tag was cleared, is inflated afresh.
        if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
            convertView = View.inflate(this.context, R.layout.group_category, null);
            convertView.setTag(new GroupViewHolder(convertView));
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        CategoryNode group = getGroupNode(groupPosition);
        int[] indices = tree.childIndices(group.group, group.index);

        int checked = 0;
        for (int idx: indices) {
            if (selection.isEnabled(tree.getNode(group.group + 1, idx))) checked++;
        }

        holder.name.setText(group.item.name);
        // Shows checked children over total children, so 3 of 7 enabled gives "(3/7)"; the text is
        // refreshed only when the list redraws after invalidation.
        holder.stats.setText("(" + checked + "/" + getChildrenCount(groupPosition) + ")");
        holder.icon.setImageDrawable(loadIcon(group.item));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
            convertView = View.inflate(this.context, R.layout.child_category, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }

        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        final ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        final CheckBox checkBox = holder.checkBox;
        CategoryNode child = getChildNode(groupPosition, childPosition);
        // The tag must be set before setChecked: a recycled box still has this adapter as its
        // listener, so setChecked may fire onCheckedChanged, which then sees the new node, whose
        // state already matches, and does nothing.
        checkBox.setTag(child);
        checkBox.setText(child.item.name);
        checkBox.setChecked(selection.isEnabled(child.item));
        checkBox.setOnCheckedChangeListener(this);
        holder.icon.setImageDrawable(loadIcon(child.item));
        return convertView;
    }

    /**
     * Applies the state to every child subtree of the group but not to the group's own root node,
     * then invalidates so the counts and boxes redraw.
     */
    public final void setGroupChecked(int groupPosition, boolean checked) {
        final int[] idx = this.tree.childIndices(0, this.tree.rootIndices()[groupPosition]);
        for (final int i : idx) {
            setSubtreeChecked(1, i, checked);
        }
        notifyDataSetInvalidated();
    }

    /**
     * Depth-first: sets the node at this depth and index, then recurses into each child at depth +
     * 1 until a node has no children.
     */
    private void setSubtreeChecked(int depth, int idx, boolean checked) {
        final TreeNode node = this.tree.getNode(depth, idx);
        this.selection.setEnabled(node, checked);
        for (final int i : this.tree.childIndices(depth, idx)) {
            setSubtreeChecked(depth + 1, i, checked);
        }
    }

    public final void onCheckedChanged(CompoundButton check, boolean enabled) {
        Object tag = check.getTag();
        if(!(tag instanceof CategoryNode)) return;

        CategoryNode node = (CategoryNode) tag;

        // Acts only on a real change, which turns the callback fired during row binding into a
        // no-op.
        if (this.selection.isEnabled(node.item) != enabled) {
            this.selection.setEnabled(node.item, enabled);
            // setSubtreeChecked writes the node again along with its descendants. Clearing the
            // parent row's tag afterwards makes the next getChildView for that row inflate a new
            // view.
            setSubtreeChecked(node.group, node.index, enabled);
            ((ViewGroup)check.getParent()).setTag(null);
            notifyDataSetInvalidated();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static final class GroupViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView stats;

        public GroupViewHolder(View parent) {
            icon = (ImageView) parent.findViewById(R.id.group_img);
            name = (TextView) parent.findViewById(R.id.group_name);
            stats = (TextView) parent.findViewById(R.id.group_stats);
        }
    }

    private static final class ChildViewHolder {
        final CheckBox checkBox;
        final ImageView icon;

        public ChildViewHolder(View parent) {
            checkBox = (CheckBox) parent.findViewById(R.id.child_name);
            icon = (ImageView) parent.findViewById(R.id.child_img);
        }

    }

    /**
     * A null node gives no icon; otherwise the node id is resolved to a key and the drawable is
     * built from that key.
     */
    private Drawable loadIcon(TreeNode item) {
        return item != null ? (iconProvider.createDrawable(iconProvider.resolveKey(item.id))) : null;
    }
}
