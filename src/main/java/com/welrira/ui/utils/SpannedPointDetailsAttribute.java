/*
 * Holds an ordered list of icon-and-text entries for one point-details attribute and fills a row
 * view for each entry on request. Entries added with addLinkedEntry also record a Linkify mask
 * under their index, and getView applies that mask so matching text in the row becomes tappable.
 */
package com.welrira.ui.utils;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;

import java.util.ArrayList;
import java.util.List;

public final class SpannedPointDetailsAttribute implements IPointDetailsAttribute {

    private final PointDetailAttributeType type;
    // entry index -> Linkify mask
    private final SparseIntArray linkMasks;
    private final List<Pair<Drawable, Spanned>> entries = new ArrayList<Pair<Drawable, Spanned>>();

    public SpannedPointDetailsAttribute(PointDetailAttributeType type) {
        this.type = type;
        this.linkMasks = new SparseIntArray();
    }

    public static IPointDetailsAttribute create(Spanned html, PointDetailAttributeType type) {
        SpannedPointDetailsAttribute attr = new SpannedPointDetailsAttribute(type);
        attr.addEntry(null, html);
        return attr;
    }

    public final void addEntry(Drawable ico, Spanned html) {
        entries.add(new Pair<Drawable, Spanned>(ico, html));
    }

    public final void addLinkedEntry(Drawable ico, Spanned html, int linkType) {
        addEntry(ico, html);
        // The index is taken after adding, so the mask lands on the entry just appended.
        linkMasks.put(entries.size() - 1, linkType);
    }

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final PointDetailAttributeType getType() {
        return this.type;
    }

    @Override
    public final View getView(int index, View fillThis) {
        final Pair<Drawable, Spanned> pair = entries.get(index);
        final Spanned html = pair.second;
        final Drawable icon = pair.first;
        // fillThis must contain views with the ids content and icon; the same view is returned
        // once filled.
        final TextView contentView = (TextView) fillThis.findViewById(R.id.content);
        final ImageView iconView = (ImageView) fillThis.findViewById(com.welrira.legacy.R.id.icon);

        contentView.setVisibility(View.VISIBLE);
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the text takes the icon's space when there is no
            // icon.
            iconView.setVisibility(View.GONE);
        }
        contentView.setText(html);
        // -1 marks "no mask", so even a mask of 0 counts as linked and still gets the link
        // movement method.
        if (linkMasks.get(index, -1) >= 0) {
            Linkify.addLinks(contentView, linkMasks.get(index));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentView.setLinkTextColor(contentView.getResources().getColor(R.color.navi_text_1));
        return fillThis;
    }
}
