package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What the point-of-interest forms offer: the categories hidden from the category list, the field
 * visibility per category, and the car park types and security levels. A part the server did not
 * send is null.
 */
public final class PoiDescriptorList implements BundleProvider {

	public static final PoiDescriptorList EMPTY = new PoiDescriptorList(new TypedBundle());

	public final int[] hiddenCategoryIds;

	public final PoiFieldVisibility[] fieldVisibilities;

	public final ParkingSecurityInfo[] parkingSecurities;

	public final ParkingTypeInfo[] parkingTypes;

	private PoiDescriptorList(TypedBundle bundle) {
		this.hiddenCategoryIds = bundle.getIntArray("hidden.category.ids");

		final TypedBundle[] visibilities = bundle.getBundleArray("field.visibilities");
		if (visibilities != null) {
			this.fieldVisibilities = new PoiFieldVisibility[visibilities.length];
			for (int i = 0; i < visibilities.length; i++)
				fieldVisibilities[i] = new PoiFieldVisibility(visibilities[i]);
		} else
			this.fieldVisibilities = null;

		final TypedBundle[] securities = bundle.getBundleArray("parking.securities");
		if (securities != null) {
			this.parkingSecurities = new ParkingSecurityInfo[securities.length];
			for (int i = 0; i < securities.length; i++)
				parkingSecurities[i] = new ParkingSecurityInfo(securities[i]);
		} else
			this.parkingSecurities = null;

		final TypedBundle[] types = bundle.getBundleArray("parking.types");
		if (types != null) {
			this.parkingTypes = new ParkingTypeInfo[types.length];
			for (int i = 0; i < types.length; i++)
				parkingTypes[i] = new ParkingTypeInfo(types[i]);
		} else
			this.parkingTypes = null;
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static PoiDescriptorList fromStorage(StorageHolder holder) {
		return holder != null ? new PoiDescriptorList(holder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("hidden.category.ids", hiddenCategoryIds);
		bundle.put("field.visibilities", fieldVisibilities);
		bundle.put("parking.securities", parkingSecurities);
		bundle.put("parking.types", parkingTypes);
		return bundle;
	}
}
