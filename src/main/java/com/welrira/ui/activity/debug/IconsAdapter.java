/*
 * List adapter for a debug screen with two kinds of rows: plain text headers, and icon rows that
 * show a rendered bitmap next to a label. Each Item carries a Type whose ordinal doubles as the
 * list view type, so ListView recycles header views only for headers and icon layouts only for
 * icons. Icon rows render their bitmap on every bind by getting the icon store for their kind from
 * the ContextService's drawableFactory and passing it to IconRenderer.
 */
package com.welrira.ui.activity.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.icons.IconRenderer;
import com.welrira.ui.graphics.icons.IconStoreKind;

/**
 * A debug adapter listing icons from the icon stores, grouped under headers.
 */
public final class IconsAdapter extends ArrayAdapter<IconsAdapter.Item> {

    /**
     * getItemViewType returns the ordinal of this enum, so every value must stay within 0 to
     * getViewTypeCount minus one; adding a constant also adds a view type.
     */
    private enum Type {HEADER, ICON}

    private final ContextService contextService;

    public IconsAdapter(@NonNull Context context, ContextService contextService) {
        // The built-in layout id only satisfies the ArrayAdapter constructor; getView builds every
        // row itself and never calls super.
        super(context, android.R.layout.simple_list_item_1);

        this.contextService = contextService;
    }

    @Override
    public int getViewTypeCount() {
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType().ordinal();
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Item item = getItem(position);

        // A new row is built only when there is nothing to recycle. Because the view type is tied
        // to Type, a recycled convertView already has the shape this item's type needs.
        if (convertView == null) {
            Type type = item.getType();
            Context context = getContext();
            switch (type) {
                case ICON:
                    // An icon row is a horizontal pair whose children get fixed ids, so the
                    // binding step below can find them with findViewById on new and recycled rows
                    // alike.
                    LinearLayout iconLayout = new LinearLayout(context);
                    iconLayout.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView imageView = new ImageView(context);
                    imageView.setId(R.id.imageView);
                    iconLayout.addView(imageView);

                    TextView textView = new TextView(context);
                    textView.setId(R.id.textView);
                    iconLayout.addView(textView);

                    convertView = iconLayout;
                    break;
                case HEADER:
                default:
                    convertView = new TextView(context);
                    break;
            }
        }

        // Binding runs for both new and recycled views, so a recycled row never keeps the previous
        // item's image or text.
        switch (item.getType()) {
            case ICON:
                Bitmap bitmap = item.getBitmap(contextService.drawableFactory);
                BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                ((ImageView)convertView.findViewById(R.id.imageView)).setImageDrawable(drawable);
                ((TextView)convertView.findViewById(R.id.textView)).setText(item.getText());
                break;
            case HEADER:
            default:
                ((TextView)convertView).setText(item.getText());
                break;
        }

        return convertView;
    }

    /**
     * Icon entry identified by store kind and icon id. Its label is the store kind's string form,
     * a space, then the id; for example, id 12 in some kind K reads "K 12".
     */
    public static final class IconItem extends Item {
        private final IconStoreKind storeKind;
        private final int iconId;

        public IconItem(IconStoreKind storeKind, int iconId) {
            super(Type.ICON);
            this.storeKind = storeKind;
            this.iconId = iconId;
        }

        @Override
        public final Bitmap getBitmap(DrawableFactory drawableFactory) {
            return IconRenderer.renderIcon(drawableFactory.getIconStore(storeKind), iconId);
        }

        @Override
        public final String getText() {
            return storeKind + " " + iconId;
        }
    }

    public static final class HeaderItem extends Item {
        private final String text;

        public HeaderItem(String text) {
            super(Type.HEADER);
            this.text = text;
        }

        @Override
        public final String getText() {
            return text;
        }
    }
    /**
     * Base row type. Text and bitmap default to null, and each subclass overrides only what its
     * row type uses, so a HeaderItem never supplies a bitmap.
     */
    static abstract class Item {
        private final Type type;

        public Item(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public String getText() {
            return null;
        }

        public Bitmap getBitmap(DrawableFactory drawableFactory) {
            return null;
        }
    }
}
