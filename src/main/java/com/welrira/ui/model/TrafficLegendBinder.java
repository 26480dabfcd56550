/*
 * Binds TrafficLegendModel to the traffic legend view inside the map overlay container. While the
 * model is visible, each update rebuilds one row per legend point, each showing a colour swatch
 * and a speed range. A tap on the legend hides it through the model. A layout without the legend
 * view gets a no-op binding.
 */
package com.welrira.ui.model;

import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevio.gui.Color;
import com.welrira.legacy.R;
import com.welrira.services.MapPoint;

import java.util.Collections;

public final class TrafficLegendBinder extends OverlayModelBinder<TrafficLegendModel>
		implements View.OnClickListener {

	public TrafficLegendBinder(Handler handler, ModelCallbacks callbacks, TrafficLegendModel model) {
		super(handler, callbacks, model, R.id.map_overlay_container);
	}

	@Override
	public final void onClick(View v) {
		getModel().setVisible(false);
	}

	@Override
	protected final Binding createBinder(View rootView) {
		final View legendView = rootView.findViewById(R.id.traffic_legend);
		if (legendView == null) {
			return new NoOpBinding();
		}
        final LinearLayout legendContents = (LinearLayout)legendView.findViewById(R.id.legend_contents);
        final View waitingView = legendView.findViewById(R.id.waiting);
        // Any tap on the legend sets the model invisible; the following update then hides the
        // view.
        legendView.setOnClickListener(this);
		return new Binding() {

			@Override
			public final void update(TrafficLegendModel model) {
				if (model.visible) {
					boolean nightMode = model.nightMode;
					LayoutInflater layoutInflater = LayoutInflater.from(legendContents.getContext());
					// Rows are rebuilt from scratch on every visible update, so rows from an
					// earlier point list never linger.
					legendContents.removeAllViews();
					for (MapPoint point : Collections.unmodifiableList(model.legendEntries)) {
						View entryView = layoutInflater.inflate(R.layout.legend_entry, legendContents, /* attachToRoot */ false);
						View entryColor = entryView.findViewById(R.id.entry_color);
						int color = nightMode ? point.colors.nightColor : point.colors.dayColor;
						// The point's night or day colour, chosen by the model flag, is blended
						// with a fixed grey before it becomes the swatch background.
						entryColor.setBackgroundColor(Color.alphaBlend(color, 0xBDBDBD));
						TextView entryText = (TextView)entryView.findViewById(R.id.entry_text);
						Resources resources = entryView.getResources();
						String speedRange;
						if (point.isUndefined()) {
							speedRange = "- ? -";
						} else {
							StringBuilder builder = new StringBuilder();
							// An infinite coordX marks an open lower bound: coordY 20.0 gives " <
							// 20.0" followed by a space and the short speed unit. Finite 20.0 and
							// 40.0 give "20.0 - 40.0" plus the unit.
							if (Float.isInfinite(point.coordX)) {
								builder.append(" < ")
										.append(point.coordY);
							} else if (Float.isInfinite(point.coordY)) {
								builder.append(" > ")
										.append(point.coordX);
							} else {
								builder.append(point.coordX)
										.append(" - ")
										.append(point.coordY);
							}
							builder.append(' ')
									.append(resources.getString(com.welrira.legacy.R.string.km_per_h_short));
							speedRange = builder.toString();
						}
						entryText.setText(speedRange);
						legendContents.addView(entryView);
					}
					// The waiting view shows only when no rows were added, which happens when the
					// point list is empty.
					waitingView.setVisibility(legendContents.getChildCount() == 0 ? View.VISIBLE : View.GONE);
					legendView.setVisibility(View.VISIBLE);
				} else {
					legendView.setVisibility(View.GONE);
				}
			}

		};
	}

}
