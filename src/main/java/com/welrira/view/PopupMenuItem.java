/*
 * Base for a popup menu entry with a fixed list selector background, help icon and default text
 * colour; subclasses supply execute, and toString returns the label.
 */
package com.welrira.view;

import com.welrira.legacy.R;

public abstract class PopupMenuItem {

    final int backgroundRes;
    final int iconRes;
    final String text;
    final int textColorRes;

    public PopupMenuItem(String text)
    {
        backgroundRes = R.drawable.navi_list_selector;
        iconRes = R.drawable.help_icon;
        this.text = text;
        textColorRes = R.color.font_color;
    }

    @Override
    public final String toString()
    {
        return text;
    }

    public abstract void execute();
}
