package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Rank;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.datamodel.aggregate.model.IconObject;

/**
 * The icon of a map object, from the icon store of its kind.
 */
final class ObjectShape extends GlShape {
	private final IconObject object;

	ObjectShape(IconObject object, GeoPoint origin, TextureRegion region) {
		super(object.place.getLocation(), origin, quadMesh(region));
		this.object = object;
	}

	@Override
	public final Rank getExtent() {
		return ShapeRank.ICON;
	}

	@Override
	public final GeoPoint getOrigin() {
		return object.place.getLocation();
	}

	@Override
	public final float getScale() {
		return object.kind.scale;
	}

	@Override
	final IconStoreKind getKind() {
		return object.kind;
	}

	@Override
	final MapGraphic toGraphic() {
		return new MapGraphic(object.place, DrawableKey.fromIcon(object.iconId, object.kind));
	}
}
