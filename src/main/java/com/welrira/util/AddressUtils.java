package com.welrira.util;

import com.welrira.datamodel.Address;
import com.welrira.datamodel.MapObject;
import com.welrira.net.protocol.objects.AddressStructure;
import com.welrira.utils.FormatUtils;

/**
 * Tells street addresses apart from other named map objects (towns, districts), which get their
 * own icons.
 */
public final class AddressUtils {

	private AddressUtils() {
	}

	/**
	 * True for an address that names a street; a town or area without a street is not one.
	 */
	public static boolean isAddress(MapObject object) {
		if (!(object instanceof Address)) {
			return false;
		}
		AddressStructure structure = ((Address) object).structure;
		return structure != null && FormatUtils.isNotBlank(structure.street);
	}
}
