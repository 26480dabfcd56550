package com.welrira.net.protocol.objects;

import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A user's report of a point of interest, new or corrected: its name, category, opening hours,
 * contacts, description, address and coordinates. Every field is optional.
 */
public class ServiceQuery implements BundleProvider {

	private final String name;
	private final Integer category;
	private final String hours;
	private final String phone;
	private final String website;
	private final String email;
	private final String description;
	private final String city;
	private final String street;
	private final String buildingNumber;
	private final PointLocation coordinates;

	public ServiceQuery(String name, Integer category, String hours, String phone, String website, String email,
			String description, String city, String street, String buildingNumber, PointLocation coordinates) {
		this.name = name;
		this.category = category;
		this.hours = hours;
		this.phone = phone;
		this.website = website;
		this.email = email;
		this.description = description;
		this.city = city;
		this.street = street;
		this.buildingNumber = buildingNumber;
		this.coordinates = coordinates;
	}

	/**
	 * Absent values stay absent: put with null removes the key.
	 */
	@Override
	public TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("category", (Object) category);
		bundle.put("hours", hours);
		bundle.put("phone", phone);
		bundle.put("website", website);
		bundle.put("email", email);
		bundle.put("description", description);
		bundle.put("city", city);
		bundle.put("street", street);
		bundle.put("building.number", buildingNumber);
		bundle.put("coordinates", coordinates);
		return bundle;
	}
}
