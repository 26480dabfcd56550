/*
 * A list row that shows a title and an icon given as resource ids, with ICON highlighting.
 * fillView binds both into the passed view, which must contain views with the ids title and icon,
 * as in the reward_title_item layout. Two items are equal when both ids match, and the hash uses
 * the same 31-based combination.
 */
package com.welrira.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;

public final class TitleIconRowItem extends HighlightedRowItem {

    private final int titleRes;
    private final int iconRes;

    public TitleIconRowItem(final int titleRes, final int iconRes) {
        super(HighlightType.ICON);

        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @Override
    public final View fillView(final View view) {
        final TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(titleRes);
        final ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageResource(iconRes);

        return view;
    }

    @Override
    public final int getLayoutId() {
        return com.welrira.legacy.R.layout.reward_title_item;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof would also accept subclasses, but the class is final, so only
        // TitleIconRowItem instances pass.
        if (!(o instanceof TitleIconRowItem)) return false;

        final TitleIconRowItem titleIconRowItem = (TitleIconRowItem) o;

        if (titleRes != titleIconRowItem.titleRes) return false;
        return iconRes == titleIconRowItem.iconRes;
    }

    @Override
    public final int hashCode() {
        int result = titleRes;
        result = 31 * result + iconRes;
        return result;
    }
}
