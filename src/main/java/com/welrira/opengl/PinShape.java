package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Rank;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.datamodel.aggregate.model.SelectablePlace;

/**
 * The pin of one of the user's places, drawn over the map icons.
 */
final class PinShape extends GlShape {
	private final SelectablePlace pin;

	PinShape(SelectablePlace pin, GeoPoint origin, TextureRegion region) {
		super(pin.getPlace().getLocation(), origin, quadMesh(region));
		this.pin = pin;
	}

	@Override
	public final Rank getExtent() {
		return ShapeRank.PIN;
	}

	@Override
	public final GeoPoint getOrigin() {
		return pin.getPlace().getLocation();
	}

	@Override
	public final float getScale() {
		return 1.0f;
	}

	@Override
	protected final int getDrawOrder() {
		return 1;
	}

	@Override
	final IconStoreKind getKind() {
		return null;
	}

	@Override
	final MapGraphic toGraphic() {
		return new MapGraphic(pin.getPlace(), DrawableKey.fromResource(pin.getDrawableId()));
	}
}
