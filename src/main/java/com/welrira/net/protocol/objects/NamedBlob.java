/*
 * Pairs a name with a byte array and stores both in a TypedBundle under "name" and "data". equals
 * and hashCode look at the array contents, not the array reference, so two blobs with separate
 * arrays holding the same bytes count as equal.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.utils.GeoUtils;
import java.util.Arrays;

public final class NamedBlob implements BundleProvider {
    public final String name;
    public final byte[] data;

    public NamedBlob(TypedBundle bundle) {
        this.name = bundle.getString("name");
        this.data = bundle.getByteArray("data");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("name", name);
        bundle.put("data", data);

        return bundle;
    }

    /**
     * Names are compared through GeoUtils.equalsSafe and data through Arrays.equals, which
     * compares length and every byte.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof NamedBlob)) {
            return false;
        }

        NamedBlob other = (NamedBlob) obj;

        if (!GeoUtils.equalsSafe(name, other.name)) {
            return false;
        }

        if (!Arrays.equals(data, other.data)) {
            return false;
        }

        return true;
    }

    /**
     * Matches equals: name hash (0 for null) combined with the content hash of the array.
     */
    @Override
    public final int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

}
