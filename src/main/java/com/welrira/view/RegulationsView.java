package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list of regulation sections (a RegulationsAdapter): a headed section opens to show
 * its text.
 */
public class RegulationsView extends ExpandableListView {

    public RegulationsView(Context context) {
        super(context);
    }

    public RegulationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegulationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
