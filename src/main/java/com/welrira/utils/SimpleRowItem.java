/*
 * Binds one label/value row to a list item view, styles it by the highlight type held in
 * HighlightedRowItem, and optionally tints the value with a promo's primary colour. Equality and
 * hash depend on the row alone.
 */
package com.welrira.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.configuration.PromoVariant;
import com.welrira.ui.activity.menus.stats.SimpleRowParcelable;

public final class SimpleRowItem extends HighlightedRowItem {
    private final SimpleRowParcelable row;
    /**
     * May be null; only the value's colour depends on it.
     */
    private final PromoVariant promo;

    public SimpleRowItem(SimpleRowParcelable row) {
        this(row, HighlightedRowItem.HighlightType.NONE, null);
    }

    public SimpleRowItem(SimpleRowParcelable row, HighlightType highlight, PromoVariant promo) {
        super(highlight);
        this.row = row;
        this.promo = promo;
    }

    @Override
    public View fillView(View view) {
        TextView titleTV = (TextView) view.findViewById(R.id.title);
        titleTV.setText(row.label);

        TextView valueTV = (TextView) view.findViewById(com.welrira.legacy.R.id.value_text);
        // Layouts without a value view get only the title, and no highlight styling is applied.
        if (valueTV == null)
            return view;

        valueTV.setText(row.value);

        // The cases fall through: BOLD_BACKGROUND bolds the title and then continues into the
        // VALUE styling (light grey background, promo colour, larger value text). Types not listed
        // are treated like NONE.
        switch (highlightType) {
            default:
            case NONE:
                break;
            case BOLD:
                titleTV.setTypeface(Typeface.DEFAULT_BOLD);
                valueTV.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case BOLD_BACKGROUND:
                titleTV.setTypeface(Typeface.DEFAULT_BOLD);
            case VALUE:
            case VALUE_ONLY:
                view.setBackgroundColor(view.getResources().getColor(com.welrira.legacy.R.color.navi_grey_light));
                if (promo != null) {
                    valueTV.setTextColor(view.getResources().getColor(promo.otherSettings.primaryColor));
                }
                float textFontSize = view.getResources().getDimension(com.welrira.legacy.R.dimen.highlighted_text_font);
                valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
                // VALUE_ONLY hides the title and centres the value both within its text and within
                // its slot in the layout, so the value's parent must be a LinearLayout for the
                // layout-params cast.
                if (HighlightType.VALUE_ONLY.equals(highlightType)) {
                    titleTV.setVisibility(View.GONE);
                    titleTV.setTypeface(Typeface.DEFAULT_BOLD);

                    valueTV.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams titleTVLP = (LinearLayout.LayoutParams) valueTV.getLayoutParams();
                    titleTVLP.gravity = Gravity.CENTER_HORIZONTAL;
                    valueTV.setLayoutParams(titleTVLP);
                }
                break;
            case BACKGROUND:
                view.setBackgroundColor(view.getResources().getColor(com.welrira.legacy.R.color.navi_grey));
                break;
        }

        return view;
    }

    /**
     * Highlight type and promo are ignored, so two items for the same row are equal whatever their
     * styling; hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ( ! (o instanceof SimpleRowItem)) return false;
        SimpleRowItem that = (SimpleRowItem) o;

        if (row != null ? !row.equals(that.row) : that.row != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return row != null ? row.hashCode() : 0;
    }

    @Override
    public int getLayoutId() {
        return com.welrira.legacy.R.layout.reward_simple_item;
    }
}
