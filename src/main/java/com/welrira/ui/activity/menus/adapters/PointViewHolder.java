/*
 * Holds the child views of one point row and fills them from a PointListItem. bindPoint shows or
 * hides each part. Text views with no text are removed from the layout. Icon views without a key
 * or factory stay invisible but keep their space. The travel time block appears while loading or
 * when a time is present. bind is the PointItemViewHolder entry point and only binds point-type
 * items.
 */
package com.welrira.ui.activity.menus.adapters;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.FormatUtils;

public final class PointViewHolder implements PointItemViewHolder {
	private final View travelTimeLayout, travelTimeProgressBar;
	private final ImageView iconView, markerView;
	private final TextView travelTimeView, labelView, underLabelView, underIconView;

	public PointViewHolder(View view) {
		labelView = (TextView) view.findViewById(R.id.label_textview);
		underLabelView = (TextView) view.findViewById(R.id.under_label_textview);
		underIconView = (TextView) view.findViewById(R.id.under_icon_textview);
		iconView = (ImageView) view.findViewById(com.welrira.legacy.R.id.icon);
		markerView = (ImageView) view.findViewById(R.id.marker);
		travelTimeLayout = view.findViewById(R.id.travel_time_layout);
		// The view must contain travel_time_layout, because the progress bar and the time text are
		// looked up inside it.
		travelTimeProgressBar = travelTimeLayout.findViewById(R.id.travel_time_progressbar);
		travelTimeView = (TextView) travelTimeLayout.findViewById(R.id.travel_time_textview);
	}

	public final void bindPoint(PointListItem pointListItem,
		@Nullable DrawableFactory drawableFactory) {
		setIconOrHide(iconView, pointListItem.icon, drawableFactory);
		setTextOrHide(underIconView, pointListItem.underIconLabel);
		labelView.setTypeface(Typeface.DEFAULT, pointListItem.typefaceStyle);
		setTextOrHide(labelView, pointListItem.label);
		setTextOrHide(underLabelView, pointListItem.underLabel);
		setIconOrHide(markerView, pointListItem.marker, drawableFactory);
		// Example: loading true with no time shows the layout and progress bar and hides the text;
		// a time with loading false shows the layout and text without the bar.
		boolean showTravelTime = pointListItem.travelTimeLoading || FormatUtils.isNotBlank(pointListItem.travelTime);
		travelTimeLayout.setVisibility(showTravelTime ? View.VISIBLE : View.GONE);
		travelTimeProgressBar.setVisibility(pointListItem.travelTimeLoading ? View.VISIBLE : View.GONE);
		setTextOrHide(travelTimeView, pointListItem.travelTime);
	}

	/**
	 * GONE removes the view from the layout, unlike the INVISIBLE used for icons.
	 */
	private static void setTextOrHide(TextView textView, CharSequence text) {
		if (FormatUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	private static void setIconOrHide(ImageView imageView,
		DrawableKey key,
		@Nullable DrawableFactory drawableFactory) {
		if (key != null && drawableFactory != null) {
			imageView.setImageDrawable(drawableFactory.createDrawable(key));
			imageView.setVisibility(View.VISIBLE);
		} else {
			// The drawable is cleared so a recycled row does not keep the previous item's image.
			imageView.setImageDrawable(null);
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override public final void bind(IPointListItem pointListItem,
		DrawableFactory drawableFactory) {
		// Items of other types leave the views as they were.
		if (pointListItem.getType()
			.isPoint()) {
			bindPoint((PointListItem) pointListItem, drawableFactory);
		}
	}

	@Override public final IPointListItem.IPointListItemType getItemType() {
		return IPointListItem.IPointListItemType.POINT;
	}
}
