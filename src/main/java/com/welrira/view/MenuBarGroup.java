package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welrira.ui.controller.MenuBarItem;

/**
 * A row of MenuBarButtons shown as one child of a MenuBar. Its group id comes from the layout
 * attribute groupId of the menu bar namespace; 0 makes the group no navigation target.
 */
public class MenuBarGroup extends LinearLayout implements MenuBarItem.Group {
    public static final String NAMESPACE = "http://schemas.welrira.com/menubar";

    private int groupID;

    public MenuBarGroup(Context context) {
        super(context);
    }

    public MenuBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            groupID = attrs.getAttributeIntValue(NAMESPACE, "groupId", 0);
        }
    }

    public final void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    @Override
    public final int getGroupID() {
        return groupID;
    }
}
