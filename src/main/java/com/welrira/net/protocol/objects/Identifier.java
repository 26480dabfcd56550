/*
 * Pairs an integer id with a non-null name and stores the pair in a TypedBundle under the keys
 * "id" and "name". fromStorageArray turns a bundle array into identifiers, toBundle writes one
 * back, and equals and hashCode both use the id and the name, so identifiers work as map keys and
 * set members.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Identifier implements BundleProvider {

    public final int numericId;

    public final String name;

    /**
     * Rejects a null name up front with NullPointerException; the id may be any int, including 0
     * or negatives.
     */
    public Identifier(int numericId, String name) {
        if (name == null)
            throw new NullPointerException();

        this.numericId = numericId;
        this.name = name;
    }

    private Identifier(TypedBundle tb) {
        this.numericId = tb.getInteger("id");
        this.name = tb.getString("name");
    }

    /**
     * Null input gives null and an empty array gives an empty array; otherwise each bundle becomes
     * one Identifier at the same index, so order is kept.
     */
    public static Identifier[] fromStorageArray(TypedBundle[] value) {
        Identifier[] ids = null;

        if (value != null) {
            ids = new Identifier[value.length];

            for (int i = 0; i < ids.length; ++i)
                ids[i] = new Identifier(value[i]);
        }

        return ids;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("id", numericId);
        bundle.put("name", name);

        return bundle;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + numericId;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * getClass() equality requires the exact class; since the class is final this matches
     * instanceof. Two identifiers are equal only when both the id and the name match, e.g. (3,
     * "a") and (3, "b") differ.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Identifier other = (Identifier) obj;
        if (numericId != other.numericId)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

}
