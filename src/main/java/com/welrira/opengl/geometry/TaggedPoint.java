/*
 * A point with an extra integer tag that is mixed into the hash and must match in equals, so only
 * another TaggedPoint with the same tag, kind and coordinates compares equal.
 */
package com.welrira.opengl.geometry;

public final class TaggedPoint extends Point2 {

    public final int tag;

    public TaggedPoint(int kind, float positionX, float positionY, int tag) {
        super(kind, positionX, positionY);
        this.tag = tag;
        this.hash = this.hash * 31 + tag;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;

        if (other instanceof TaggedPoint) {
            TaggedPoint p = (TaggedPoint)other;
            return tag == p.tag && super.equals(other);
        }

        return false;
    }
}
