package com.welrira.ui.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrira.ui.utils.items.HeaderItem;

import java.util.List;

/**
 * Shows the header, agreement and link rows of the agreements screen.
 */
public final class AgreementsListAdapter extends BaseAdapter {

	private final Context context;
	private final List<AgreementsListItem> items;

	public AgreementsListAdapter(Context context, List<AgreementsListItem> items) {
		this.context = context;
		this.items = items;
	}

	public boolean allRequiredChecked() {
		for (AgreementsListItem item : items) {
			if (item instanceof AgreementItem) {
				AgreementViewData data = ((AgreementItem) item).data;
				if (data.agreement.required && !data.checked) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public AgreementsListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return AgreementsViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType().ordinal();
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AgreementsListItem item = items.get(position);
		switch (item.getViewType()) {
			case AGREEMENT:
				final AgreementItem agreement = (AgreementItem) item;
				CheckBox checkBox = convertView != null ? (CheckBox) convertView : new CheckBox(context);
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setText(agreement.data.agreement.text);
				checkBox.setChecked(agreement.data.checked);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						agreement.data.checked = isChecked;
						agreement.listener.onCheckedChanged(buttonView, isChecked);
					}
				});
				return checkBox;
			case LINK:
				final LinkItem link = (LinkItem) item;
				TextView linkView = convertView != null ? (TextView) convertView : new TextView(context);
				linkView.setText(link.label);
				linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				linkView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						link.listener.openWebPage(link.url);
					}
				});
				return linkView;
			default:
				TextView headerView = convertView != null ? (TextView) convertView : new TextView(context);
				headerView.setText(((HeaderItem) item).title);
				return headerView;
		}
	}
}
