package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Cities the server has traffic messages for.
 */
public final class TwitterCityList implements BundleProvider {

	public static final TwitterCityList EMPTY = new TwitterCityList(new City[0]);

	public final City[] cities;

	private TwitterCityList(City[] cities) {
		this.cities = cities;
	}

	/**
	 * A missing list gives no cities.
	 */
	public TwitterCityList(TypedBundle bundle) {
		City[] parsed = City.fromStorageArray(bundle.getBundleArray("cities"));
		this.cities = parsed != null ? parsed : new City[0];
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("cities", cities);
		return bundle;
	}
}
