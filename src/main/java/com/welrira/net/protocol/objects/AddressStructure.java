/*
 * Holds a postal address (country, city, post code, street, house number) and converts it to and
 * from a TypedBundle under fixed string keys. An instance is built either by reading a bundle or
 * by copying another address, and toBundle writes back the same five keys the bundle constructor
 * reads, so an address survives a round trip through storage. Every field is final, so an instance
 * cannot change after construction.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class AddressStructure implements BundleProvider {
    private final String country;
    public final String city;
    private final String postCode;
    public final String street;
    public final String houseNumber;

    /**
     * Reads each part with getString under the same key toBundle writes; the dotted keys
     * "post.code" and "house.number" must stay identical in both places or stored addresses lose
     * those parts.
     */
    public AddressStructure(TypedBundle bundle) {
        country = bundle.getString("country");
        city = bundle.getString("city");
        postCode = bundle.getString("post.code");
        street = bundle.getString("street");
        houseNumber = bundle.getString("house.number");
    }

    /**
     * Copies the five string references one by one, so the copy compares field for field with the
     * source.
     */
    public AddressStructure(AddressStructure as) {
        country = as.country;
        city = as.city;
        postCode = as.postCode;
        street = as.street;
        houseNumber = as.houseNumber;
    }

    /**
     * Combines the five fields with the usual 31-multiplier scheme in a fixed order (city first);
     * a null field adds 0 instead of throwing.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((country == null) ? 0 : country.hashCode());
        result = prime * result + ((houseNumber == null) ? 0 : houseNumber.hashCode());
        result = prime * result + ((postCode == null) ? 0 : postCode.hashCode());
        result = prime * result + ((street == null) ? 0 : street.hashCode());

        return result;
    }

    /**
     * A null bundle gives null instead of an empty address, so callers must check the result.
     */
    public static AddressStructure fromStorage(TypedBundle bundle) {
        return bundle != null ? new AddressStructure(bundle) : null;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("country", country);
        bundle.put("city", city);
        bundle.put("post.code", postCode);
        bundle.put("street", street);
        bundle.put("house.number", houseNumber);
        return bundle;
    }

    @Override
    public final String toString() {
        return "AddressStructure [country=" + country + ", city=" + city + ", postCode=" + postCode + ", street="
                + street + ", houseNumber=" + houseNumber + "]";
    }

}
