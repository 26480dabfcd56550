/*
 * A panel showing the price, fuel and points for the selected route. setRoutes stores the route
 * list and click listener and makes a tap on the panel report DESCRIPTION mode.
 * AlternativesOverlay.setRoute reads routes and fills the package-private views directly, and
 * formatPrice builds the price line.
 */
package com.welrira.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.navigation.RouteSummary;

import java.util.List;

/**
 * The suppressed lint covers the toLowerCase call without an explicit locale in formatPrice.
 */
@SuppressLint("DefaultLocale")
public class AlternativesDescription extends RelativeLayout {
	
	List<RouteSummary> routes;
	AlternativesClickListener clickListener;
	View backgroundContainer;
	LinearLayout triangleContainer;
	TextView priceView, fuelView, pointsView;
	final Resources resources;
	
	public AlternativesDescription(Context context, AttributeSet attrs) {
		super(context, attrs);
        setClickable(true);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.alternatives_description, this, true);
        this.resources = context.getResources();
        backgroundContainer = findViewById(R.id.desc_background_container);
        triangleContainer = (LinearLayout) findViewById(R.id.triangle_container);
        priceView = (TextView) findViewById(R.id.price);
        fuelView = (TextView) findViewById(R.id.fuel);
        pointsView = (TextView) findViewById(R.id.points);		
	}

	/**
	 * AlternativesOverlay.setRoute loops over routes, so this must be called before the
	 * description is shown.
	 */
	public final void setRoutes(List<RouteSummary> routes, final AlternativesClickListener clickListener) {
		this.routes = routes;
		this.clickListener = clickListener;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time rather than the parameter, so it always uses the
				// listener from the latest setRoutes call.
				AlternativesDescription.this.clickListener.onClick(AlternativesClickMode.DESCRIPTION, null);
			}
		});
	}
	
	/**
	 * Returns null when the route has no cost, and callers then hide the price view. Otherwise it
	 * returns the lower-cased trip_cost label, ": " and the amount; for example, "Trip cost" and
	 * "5.00" give "trip cost: 5.00".
	 */
	final String formatPrice(RouteSummary routeSummary) {
		final String price = AlternativesOverlay.formatAmount(routeSummary, resources);
		return price != null ? resources.getString(R.string.trip_cost).toLowerCase() + ": " + price : null;
	}
}
