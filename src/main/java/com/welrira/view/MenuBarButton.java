package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.welrira.ui.controller.MenuBarItem;

/**
 * A button of a MenuBar group. Its action id and target group id come from the layout, as the
 * attributes actionId and targetGroupId of the menu bar namespace (see MenuBarGroup.NAMESPACE).
 */
public class MenuBarButton extends Button implements MenuBarItem {
    private int actionID;
    private int targetGroupID;

    public MenuBarButton(Context context) {
        super(context);
    }

    public MenuBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            actionID = attrs.getAttributeIntValue(MenuBarGroup.NAMESPACE, "actionId", 0);
            targetGroupID = attrs.getAttributeIntValue(MenuBarGroup.NAMESPACE, "targetGroupId", 0);
        }
    }

    public final void setActionID(int actionID) {
        this.actionID = actionID;
    }

    public final void setTargetGroupID(int targetGroupID) {
        this.targetGroupID = targetGroupID;
    }

    @Override
    public final int getActionID() {
        return actionID;
    }

    @Override
    public final int getTargetGroupID() {
        return targetGroupID;
    }

    public final void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
