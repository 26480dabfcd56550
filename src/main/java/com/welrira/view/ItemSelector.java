package com.welrira.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of items, each an icon with a label, of which one can be selected. A click selects the
 * item and tells the item click listener its index. Subclasses keep the selected index and may
 * lay out the items by their state.
 */
public abstract class ItemSelector {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	protected final LinearLayout container;
	protected OnItemClickListener itemClickListener;

	protected ItemSelector(LinearLayout container) {
		this.container = container;
	}

	/**
	 * Appends an item at the end of the row; index is what a click on it reports.
	 */
	protected final void addItem(final int index, int labelRes, int iconRes) {
		final Context context = this.container.getContext();
		final LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER);
		final ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		item.addView(icon);
		final TextView label = new TextView(context);
		label.setText(labelRes);
		item.addView(label);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(index);
				}
			}
		});
		this.container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		applyItemLayout(item, index == getSelectedIndex());
	}

	public final View getItemView(int index) {
		return this.container.getChildAt(index);
	}

	protected final TextView getLabel(View itemView) {
		return (TextView) ((LinearLayout) itemView).getChildAt(1);
	}

	public final void select(int index) {
		setSelectedIndex(index);
		for (int i = 0, n = this.container.getChildCount(); i < n; i++) {
			applyItemLayout(this.container.getChildAt(i), i == index);
		}
	}

	protected abstract int getSelectedIndex();

	protected abstract void setSelectedIndex(int index);

	protected void applyItemLayout(View view, boolean selected) {
		view.setSelected(selected);
	}
}
