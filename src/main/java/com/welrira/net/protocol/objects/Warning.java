/*
 * Holds one warning at a grid location and converts it to and from a TypedBundle. Warnings built
 * in code get id 0, no range, zero radius and zero alert distances; warnings read from a bundle
 * get id -1 when the id key is missing. Missing attribute sub-bundles are replaced with defaults.
 * The nested WarningRange, WarningAttributes and ScAttributes are written as child bundles under
 * their own keys. equals and hashCode cover the same nine fields, so equal warnings hash equally.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Warning implements BundleProvider {

    public final long id;
    public final int typeId;
    public final GridPoint location;
    public final WarningRange range;
    public final WarningAttributes attributes;
    public final float radius, alertBefore;
    /**
     * Nullable on purpose: a null here makes getAlertDistance fall back to alertBefore.
     */
    private final Float alertAfter;
    public final ScAttributes scAttributes;

    /**
     * Constructor for warnings created locally. location and attributes are required and checked
     * up front; scAttributes may be null.
     */
    public Warning(int typeId, GridPoint location, WarningAttributes attributes, ScAttributes scAttributes) {
        if (location == null || attributes == null)
            throw new NullPointerException();

        // Id 0 marks a warning that came from this constructor; a bundle without an id gives -1
        // instead.
        this.id = 0;
        this.typeId = typeId;
        this.location = location;
        this.range = null;
        this.attributes = attributes;
        this.radius = this.alertBefore = 0f;
        this.alertAfter = null;
        this.scAttributes = scAttributes;
    }

    public Warning(TypedBundle bundle) {
        Long id = bundle.getLong("id");

        // A missing id becomes -1, so it can be told apart from a bundle that carries id 0.
        this.id = id != null ? id : -1;
        this.typeId = bundle.getInteger("type.id");
        // location is stored as a single packed long, and toBundle writes it back with pack().
        this.location = GridPoint.fromPacked(bundle.getLong("location"));

        TypedBundle rangeBundle = bundle.getBundle("range");
        this.range = rangeBundle != null ? new WarningRange(rangeBundle) : null;

        // A missing attributes bundle yields createDefault(), so attributes is never null after
        // this constructor.
        TypedBundle attributesBundle = bundle.getBundle("attributes");
        if (attributesBundle != null) {
            this.attributes = new WarningAttributes(attributesBundle);
        } else {
            this.attributes = WarningAttributes.createDefault();
        }

        this.radius = bundle.getFloat("radius");
        this.alertBefore = bundle.getFloat("alert.before");
        this.alertAfter = bundle.getFloat("alert.after");
        // As with attributes, a missing sub-bundle falls back to defaults instead of null.
        TypedBundle scAttrsBundle = bundle.getBundle("sc.attributes");
        if (scAttrsBundle != null) {
            this.scAttributes = new ScAttributes(scAttrsBundle);
        } else {
            this.scAttributes = ScAttributes.createDefault();
        }

    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("id", id);
        bundle.put("type.id", typeId);
        bundle.put("location", this.location.pack());
        // range and alertAfter may be null here; range is null for every warning built by the
        // first constructor.
        bundle.put("range", range);
        bundle.put("attributes", attributes);
        bundle.put("radius", radius);
        bundle.put("alert.before", alertBefore);
        bundle.put("alert.after", alertAfter);
        bundle.put("sc.attributes", scAttributes);
        return bundle;
    }

    /**
     * Prefers alertAfter when it is set. Example: alertAfter 300 and alertBefore 500 gives 300;
     * with alertAfter null it gives 500.
     */
    public float getAlertDistance() {
        return (this.alertAfter != null) ? this.alertAfter : this.alertBefore;
    }

    /**
     * Floats are compared by their bit patterns, so NaN equals NaN while 0.0f and -0.0f differ.
     * The nullable range, alertAfter and scAttributes are compared null-safely.
     */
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
        Warning other = (Warning) obj;
        if (id != other.id) {
            return false;
        }
        if (typeId != other.typeId) {
            return false;
        }
        if (!location.equals(other.location)) {
            return false;
        }
        if (range == null) {
            if (other.range != null) {
                return false;
            }
        } else if (!range.equals(other.range)) {
            return false;
        }
        if (!attributes.equals(other.attributes)) {
            return false;
        }
        if (Float.floatToIntBits(radius) != Float.floatToIntBits(other.radius)) {
            return false;
        }
        if (Float.floatToIntBits(alertBefore) != Float.floatToIntBits(other.alertBefore)) {
            return false;
        }
        if (alertAfter == null) {
            if (other.alertAfter != null) {
                return false;
            }
        } else if (!alertAfter.equals(other.alertAfter)) {
            return false;
        }
        if (scAttributes == null ? other.scAttributes != null : !scAttributes.equals(other.scAttributes))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The long id is added to 31 and then cut to its low 32 bits. Each later field is folded
        // in with the usual multiply-by-31 step.
        int result = (int) (31L + id);
        result = 31 * result + typeId;
        result = 31 * result + location.hashCode();
        result = 31 * result + ((range == null) ? 0 : range.hashCode());
        result = 31 * result + attributes.hashCode();
        result = 31 * result + Float.floatToIntBits(radius);
        result = 31 * result + Float.floatToIntBits(alertBefore);
        result = 31 * result + ((alertAfter == null) ? 0 : alertAfter.hashCode());
        result = 31 * result + ((scAttributes == null) ? 0 : scAttributes.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The output order is typeId, then id, then location and scAttributes.
        return String.format("Warning: %s %s %s %s", typeId, id, location, scAttributes);
    }

}
