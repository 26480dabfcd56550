package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.controller.SliderMenuAction;

/**
 * A row of the slider menu: the label and icon of its action. A tap on the row is handed to the
 * menu's SliderMenuActionListener with this action.
 */
public class SliderMenuItem {
    public final SliderMenuAction action;
    protected final Context context;

    public SliderMenuItem(Context context, SliderMenuAction action) {
        this.context = context;
        this.action = action;
    }

    public int getLayoutId() {
        return R.layout.slider_menu_item;
    }

    /**
     * Fills a view inflated from getLayoutId(). An action without an icon shows its label alone.
     */
    public void bindView(View view) {
        TextView label = (TextView) view.findViewById(R.id.menu_item);
        label.setText(action.labelRes);
        label.setCompoundDrawablesWithIntrinsicBounds(action.iconRes != null ? action.iconRes : 0, 0, 0, 0);
        View badge = view.findViewById(R.id.menu_item_badge);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }
}
