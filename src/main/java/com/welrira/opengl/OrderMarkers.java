/*
 * Creates an icon atlas from the order-pin drawable and builds start and end marker sets from that
 * same region, along with an empty list of pending places and a fresh view state.
 */
package com.welrira.opengl;

import android.content.res.Resources;

import com.welrira.datamodel.aggregate.Place;
import com.welrira.legacy.R;

import java.util.ArrayList;
import java.util.List;

final class OrderMarkers {

	final IconAtlas context;
	final MarkerSet startMarkers;
	final MarkerSet endMarkers;
	final List<Place> pending;
	final ViewState drawState;
	/**
	 * The origin of the tile the destination marker is drawn from.
	 */
	final TileUniforms origin = new TileUniforms();


	OrderMarkers(AtlasFactory atlasFactory, Resources resources) {
		this.context = IconAtlas.create(resources, R.drawable.pt_order);
		this.startMarkers = new MarkerSet(context, context.getRegion(R.drawable.pt_order)).build();
		this.endMarkers = new MarkerSet(context, context.getRegion(R.drawable.pt_order)).build();
		this.pending = new ArrayList<Place>();
        this.drawState = new ViewState();
	}
}
