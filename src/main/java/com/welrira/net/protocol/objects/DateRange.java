/*
 * A start and end Date stored in a TypedBundle as millisecond longs under "start" and "end". Other
 * packages build ranges from two Dates, since the bundle constructor is package-private. equals
 * and hashCode compare both fields with null handling.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Date;

public final class DateRange implements BundleProvider {
    public final Date end;
    public final Date start;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    DateRange(TypedBundle bundle) {
        // Each value is unboxed, so both keys must be present in the bundle.
        this.start = new Date(bundle.getLong("start").longValue());
        this.end = new Date(bundle.getLong("end").longValue());
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        // getTime needs non-null dates, so a range built with a null start or end throws
        // NullPointerException here, even though equals and hashCode accept nulls.
        bundle.put("start", this.start.getTime());
        bundle.put("end", this.end.getTime());
        return bundle;
    }

    @Override
    public final int hashCode() {
        // End is mixed in first, then start; with both null the result is 31 * 31 = 961.
        int result = 31 + (this.end == null?0:this.end.hashCode());
        return 31 * result + (this.start != null?this.start.hashCode():0);
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o == null) {
            return false;
        } else if(this.getClass() != o.getClass()) {
            return false;
        } else {
            DateRange other = (DateRange)o;
            if(this.end == null) {
                if(other.end != null) {
                    return false;
                }
            } else if(!this.end.equals(other.end)) {
                return false;
            }

            if(this.start == null) {
                if(other.start != null) {
                    return false;
                }
            } else if(!this.start.equals(other.start)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final String toString() {
        // String concatenation prints "null" for a missing date.
        return this.start + " - " + this.end;
    }
}
