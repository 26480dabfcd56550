package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.ui.model.WarningEntry;

import java.util.List;

/**
 * The warning types to report, as a list in the map buttons' submenu. Each row carries its
 * WarningEntry as the tag.
 */
public final class WarningListAdapter extends BaseAdapter {
	private final Context context;
	private final List<WarningEntry> entries;
	private final DrawableFactory drawableFactory;

	public WarningListAdapter(Context context, List<WarningEntry> entries, DrawableFactory drawableFactory) {
		this.context = context;
		this.entries = entries;
		this.drawableFactory = drawableFactory;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public WarningEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_button, null);
		}
		WarningEntry entry = entries.get(position);
		WarningType warning = entry.warningType;
		int imageId = warning.menuIconId != null ? warning.menuIconId : warning.typeId;
		ImageView icon = (ImageView) convertView.findViewById(R.id.button_image);
		if (icon != null) {
			icon.setImageDrawable(drawableFactory.createDrawable(DrawableKey.fromIcon(imageId, IconStoreKind.WARNING)));
		}
		TextView label = (TextView) convertView.findViewById(R.id.button_label);
		if (label != null) {
			label.setText(warning.name);
		}
		convertView.setTag(entry);
		return convertView;
	}
}
