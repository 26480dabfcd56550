/*
 * Four transport modes, shown as ItemSelector items in a fixed order: car, pedestrian, public
 * transport, bike. Each carries a mode tag one above its index. Taps reach TransportModeListener
 * as that tag, and the selected index is kept here for ItemSelector. applyItemLayout widens the
 * selected item to fill spare width and shows its label, while the others shrink to their content
 * without labels. setVisibleModes shows only items whose tag matches a RouteType id, and
 * selectModeByTag maps a tag back to an index before selecting.
 */
package com.welrira.ui.activity.misc;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.view.ItemSelector;

import java.util.Iterator;

public final class TransportModeSelector extends ItemSelector implements ItemSelector.OnItemClickListener {

    /**
     * -1 means no item is selected.
     */
    private int selectedIndex = -1;
    /**
     * Keyed by RouteType id; ids not present read as false.
     */
    private final SparseBooleanArray visibleModes = new SparseBooleanArray();

    public TransportModeSelector(LinearLayout layout) {
        super(layout);
        addItem(0, R.string.mode_car, R.drawable.mode_car);
        addItem(1, R.string.mode_pedestrian, R.drawable.mode_pedestrian);
        addItem(2, R.string.mode_public_transport, R.drawable.mode_public_transport);
        addItem(3, R.string.mode_bike, R.drawable.mode_bike);

        // Tag is index plus one, so public transport at index 2 carries tag 3; the listener
        // receives these tags, and setVisibleModes and selectModeByTag match against them.
        getItemView(0).setTag(Integer.valueOf(1));
        getItemView(1).setTag(Integer.valueOf(2));
        getItemView(2).setTag(Integer.valueOf(3));
        getItemView(3).setTag(Integer.valueOf(4));

        // Routes ItemSelector's clicks to onItemClick.
        itemClickListener = this;
    }

    public TransportModeListener listener;

    @Override
    public final void onItemClick(int index) {
        // Tapping bike, at index 3, reports tag 4.
        final int tag = (Integer) getItemView(index).getTag();

        if (listener != null) {
            listener.onModeSelected(tag);
        }
    }

    @Override
    protected final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    protected final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    protected final void applyItemLayout(View view, boolean selected) {
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        if (viewLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) viewLayoutParams;
            // The MarginLayoutParams copy keeps size and margins but not gravity, so gravity is
            // copied by hand before weight and width are set for the state.
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) viewLayoutParams);
            newParams.gravity = linearLayoutParams.gravity;
            if (selected) {
                // Width 0 with weight 1 lets the selected item take all the space the others
                // leave.
                newParams.weight = 1;
                newParams.width = 0;
            } else {
                newParams.weight = 0;
                newParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            view.setLayoutParams(newParams);
            getLabel(view).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        // For params that are not LinearLayout params, only the base handling runs.
        super.applyItemLayout(view, selected);
    }

    public void setVisibleModes(RouteTypes routeTypes) {
        visibleModes.clear();
        for (Iterator iterator = routeTypes.iterator(); iterator.hasNext();) {
            RouteType rt = (RouteType) iterator.next();
            visibleModes.put(rt.id, true);
        }

        ViewGroup viewGroup = container;
        // Every child must carry an Integer tag, since the cast below unboxes it.
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View child = viewGroup.getChildAt(i);
            if (visibleModes.get((Integer) child.getTag())) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void selectModeByTag(int tag) {
        ViewGroup parent = container;
        // The int is boxed and matched by equals against the Integer tags; with no match, the
        // selection is left as it was.
        View childWithTag = parent.findViewWithTag(tag);
        if (childWithTag != null)
            select(parent.indexOfChild(childWithTag));
    }

    public interface TransportModeListener {

        void onModeSelected(int modeTag);

    }

}
