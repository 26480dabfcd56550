/*
 * Base for kind-tagged shapes whose constructors build up the cached hash that hashCode returns.
 */
package com.welrira.opengl.geometry;

public abstract class Shape {

    public final int kind;

    protected int hash;

    public Shape(int kind) {
        this.kind = kind;
        // For example, kind 1 starts the hash at 32.
        this.hash = 31 + kind;
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
