/*
 * Maneuver list builder that contributes nothing beyond what the base class builds. Its
 * leading-item, footer and extras hooks are all empty, and it only supplies the pedestrian route
 * icon. The constructor forwards every argument unchanged, reordered to match the base
 * constructor's parameter order.
 */
package com.welrira.ui.model;

import android.content.Context;
import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSummary;
import com.welrira.ui.DrawableFactory;
import com.welrira.model.FavoritesService;

public final class ManeuverListBuilderAlt extends ManeuverListBuilder {

	public ManeuverListBuilderAlt(Context context, RouteDefinition routeDefinition, RouteTypes routeTypes,
								  DrawableFactory iconProvider, Resources resources,
								  boolean show24hClock, RouteProgressModel routeProgressModel,
								  WarningTypeList warningTypes,
								  FavoritesService userSettings) {
		super(resources, userSettings, 
				routeTypes, routeProgressModel, routeDefinition, iconProvider, warningTypes, show24hClock, context);
	}
	
	/**
	 * Left empty, so no parkings or tutorial entries precede the list.
	 */
	@Override
	protected final void prepareItems() {
		// no-op
	}
	
	@Override
	protected final int getIconRes() {
		return R.drawable.route_pedestrian;
	}
	
	@Override
	protected final void addFooterItems(RouteSummary summary) {
		// no-op
	}	

	@Override
	protected final void addExtras(RouteSummary summary) {
		// no-op
	}

}
