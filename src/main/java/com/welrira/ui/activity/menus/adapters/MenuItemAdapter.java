/*
 * Adapts PointListItem entries into a list with two row kinds, header rows and point rows.
 * getItemViewType splits them by the item's header flag, and getView inflates and fills the
 * matching layout. Point rows are filled by a PointViewHolder kept in the view's tag. Header rows
 * are reported as disabled, so they cannot be clicked.
 */
package com.welrira.ui.activity.menus.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.utils.PointListItem;

import java.util.List;

public final class MenuItemAdapter extends ArrayAdapter<PointListItem> {
	private final int layoutId;
	public DrawableFactory drawableFactory;

	public MenuItemAdapter(Context context,
		List<PointListItem> pointListItems,
		DrawableFactory drawableFactory) {
		super(context, R.layout.listview_item_with_icon, pointListItems);
		this.drawableFactory = drawableFactory;
		this.layoutId = R.layout.listview_item_with_icon;
	}

	public MenuItemAdapter(Context context) {
		// drawableFactory stays null here until the public field is set, so header drawables are
		// cleared and point icons are hidden.
		super(context, R.layout.listview_item_with_icon);
		this.layoutId = R.layout.listview_item_with_icon;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PointListItem pointListItem = getItem(position);
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.listview_item_header, null);
			}
			TextView headerText = (TextView) convertView.findViewById(R.id.listivew_item_title);
			// toUpperCase() without a locale uses the device's default locale.
			headerText.setText(pointListItem.label.toUpperCase());
			DrawableKey key = pointListItem.icon;
			if (key != null && drawableFactory != null) {
				headerText.setCompoundDrawablesWithIntrinsicBounds(drawableFactory.createDrawable(key), null, null, null);
			} else {
				headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		} else {
			// A recycled view is reused only if it holds all five ids of the point layout;
			// otherwise a fresh point layout is inflated.
			if (convertView == null || convertView.findViewById(R.id.label_textview) == null || convertView.findViewById(R.id.under_label_textview) == null
					|| convertView.findViewById(R.id.under_icon_textview) == null || convertView.findViewById(com.welrira.legacy.R.id.icon) == null || convertView.findViewById(R.id.marker) == null) {
				convertView = View.inflate(getContext(), R.layout.points_list_item, null);
			}
			// The holder is cached under key_holder, so the child lookups run once per inflated
			// view.
			PointViewHolder holder = (PointViewHolder) convertView.getTag(R.id.key_holder);
			if (holder == null) {
				holder = new PointViewHolder(convertView);
				convertView.setTag(R.id.key_holder, holder);
			}
			holder.bindPoint(pointListItem, drawableFactory);
		}

		// Both constructors set layoutId to this layout, so this branch runs for every instance;
		// the cast requires item_container's parent to be a LinearLayout.
		if (layoutId == R.layout.listview_item_with_icon) {
			View restrictView = convertView.findViewById(R.id.item_container);
			if (restrictView != null) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) restrictView.getLayoutParams();
				layoutParams.height = (int) getContext().getResources().getDimension(R.dimen.prefered_listview_item_height);
				restrictView.setLayoutParams(layoutParams);
			}
		}

		return convertView;
	}

	@Override public final int getItemViewType(int position) {
		return (getItem(position)).header ? 1 : 0;
	}

	@Override public final boolean isEnabled(int position) {
		return getItemViewType(position) != 1;
	}

	@Override public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override public final int getViewTypeCount() {
		return 2;
	}
}
