package com.welrira.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs in a FocusLayout, the selected one marked by the layout's beak. A tab is the layout's
 * child at the tab's index: a child given by the layout (e.g. one with an id that the screen
 * hides) is used as it is, a missing one is made as a text view.
 */
public final class BeakBar extends TabIndicator {
    private final FocusLayout layout;

    public BeakBar(FocusLayout layout) {
        super(layout);
        this.layout = layout;
    }

    public final void addTab(int index, int labelRes) {
        addTab(index, labelRes, 0);
    }

    /**
     * iconRes 0 means no icon; an icon is shown left of the label.
     */
    public final void addTab(final int index, int labelRes, int iconRes) {
        View tab = layout.getChildAt(index);
        if (tab == null) {
            TextView text = new TextView(layout.getContext());
            text.setGravity(Gravity.CENTER);
            layout.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tab = text;
        }
        if (tab instanceof TextView) {
            ((TextView) tab).setText(labelRes);
            if (iconRes != 0) {
                ((TextView) tab).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
        }
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setSelectedIndex(index);
            }
        });
        tab.setSelected(index == getSelectedIndex());
    }

    @Override
    protected final int getTabCount() {
        return layout.getChildCount();
    }

    @Override
    protected final void onSelectionChanged(int index) {
        layout.setFocusIndex(index);
    }
}
