/*
 * Holds a city's id and name, read from and written back to a TypedBundle under "city.id" and
 * "city.name". Arrays of cities come only from fromStorageArray, since the bundle constructor is
 * private.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class City implements BundleProvider {
    /**
     * Boxed, so it can hold null.
     */
    public Long cityId;
    private String cityName;

    private City(TypedBundle bundle) {
        this.cityId = bundle.getLong("city.id");
        this.cityName = bundle.getString("city.name");
    }

    public static City[] fromStorageArray(TypedBundle[] bundles) {
        // A null array gives null rather than an empty array; otherwise each bundle maps to one
        // City in order.
        if(bundles == null) {
            return null;
        } else {
            City[] result = new City[bundles.length];

            for(int i = 0; i < bundles.length; ++i) {
                result[i] = new City(bundles[i]);
            }

            return result;
        }
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("city.id", this.cityId);
        bundle.put("city.name", this.cityName);
        return bundle;
    }

    @Override
    public final String toString() {
        // Returns the name alone, so the result may be null.
        return this.cityName;
    }
}
