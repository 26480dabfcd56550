/*
 * Exposes a WarningList as a layer of objects, one per element, each view giving the warning's
 * location and the warning itself. A null list counts as an empty layer.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.RouteObjectSource;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningList;

public final class ObjectLayer extends AbstractObjects {
	public final WarningList objects;

	ObjectLayer(WarningList objects) {
		this.objects = objects;
	}

	private final static class ObjectView extends AbstractItem implements RouteObjectSource {
		private Warning warning;

		ObjectView(int index, Warning warning) {
		    super(index);
			this.warning = warning;
		}

		@Override
		public final GeoPoint getLocation() {
			return warning.location;
		}

		@Override
		public final Warning payload() {
			return warning;
		}
	}
	
	@Override
	final int size() {
	    return objects != null ? objects.elements.length : 0;
	}

	@Override
	final FeatureSource itemAt(int index) {
		// No null check here; with a null list size() is 0, so callers that stay below size()
		// never reach this.
		return new ObjectView(index, objects.elements[index]);
	}
}
