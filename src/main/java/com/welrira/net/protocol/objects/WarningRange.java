/*
 * Describes the directional range of a warning: a look-at grid point, a mirror flag, an
 * eccentricity and an angle. It reads them from, and writes them to, four TypedBundle keys. equals
 * compares all four fields.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class WarningRange implements BundleProvider {

    public final GridPoint lookAt;
    public final boolean mirror;
    public final float eccentricity;
    public final short angle;

    /**
     * look.at holds a packed grid point, decoded with GridPoint.fromPacked; toBundle writes it
     * back through pack().
     */
    public WarningRange(TypedBundle bundle) {
        this.lookAt = GridPoint.fromPacked(bundle.getLong("look.at"));
        this.mirror = bundle.getBoolean("mirror");
        this.eccentricity = bundle.getFloat("ecc");
        this.angle = bundle.getShort("angle");
    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("look.at", lookAt.pack());
        bundle.put("mirror", mirror);
        bundle.put("ecc", eccentricity);
        bundle.put("angle", angle);
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WarningRange other = (WarningRange) obj;
        // Eccentricity is compared with ==, and lookAt must be non-null on this side.
        return lookAt.equals(other.lookAt) && mirror == other.mirror && eccentricity == other.eccentricity && angle == other.angle;
    }

    @Override
    public int hashCode() {
        // Combines all four fields with the multiply-by-31 step; the boolean counts as 1 or 0 and
        // the float is hashed by its bits.
        int result = 31 + lookAt.hashCode();
        result = 31 * result + (mirror ? 1 : 0);
        result = 31 * result + Float.floatToIntBits(eccentricity);
        result = 31 * result + angle;
        return result;
    }

}
