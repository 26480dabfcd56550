/*
 * One button in the route alternatives panel. It inflates its layout and keeps the title view and
 * four info text views. AlternativesOverlay writes the route data straight into its
 * package-private fields and then fills the views. formatTitle and setViewsVisibility are helpers
 * the overlay calls while laying out each button.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.StringSplitter;

public class AlternativeButton extends LinearLayout {
	
	/**
	 * Set by AlternativesOverlay.showAlternatives; the click handler reports the button's route
	 * back through it.
	 */
	AlternativesClickListener overlay;
	final Resources resources;
	RouteSummary routeSummary;
	TextView titleView, info1View, info2View, info3View, info4View;
	RouteTypes summaryInfo;
	NetLocation routeToken;
	
	public AlternativeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		this.resources = context.getResources();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the layout's views children of this button, so
		// the findViewById calls below find them.
		inflater.inflate(R.layout.alternative_route, this, true);
		titleView = (TextView) findViewById(com.welrira.legacy.R.id.title);
		info1View = (TextView) findViewById(R.id.info1);
		info2View = (TextView) findViewById(R.id.info2);
		info3View = (TextView) findViewById(R.id.info3);
		info4View = (TextView) findViewById(R.id.info4);
	}

	public RouteSummary getRouteSummary() {
		return routeSummary;
	}
	
	final String formatTitle(RouteSummary routeSummary) {
		// With a note, the title is the trimmed text before the first '|'; for example, "Fastest |
		// 12 km" gives "Fastest". Without a note, it is the travel time formatted from duration.
		return routeSummary.note != null ? StringSplitter.split(routeSummary.note, '|')[0].trim() : FormatUtils.formatTravelTime(routeSummary.duration, resources);
	}
	
	/**
	 * Applies one visibility value to every view passed in.
	 */
	static void setViewsVisibility(int visibility, View... views) {
	    for (View view : views) {
	        view.setVisibility(visibility);
	    }
	}
}
