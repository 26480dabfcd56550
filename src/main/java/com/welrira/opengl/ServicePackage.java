package com.welrira.opengl;

/**
 * A segment between two points (or any pair of them), e.g. one route segment or one edge of the
 * view quadrilateral. The fields are reused while walking a polyline.
 */
public final class ServicePackage<T> {
    public T first;
    public T second;

    public ServicePackage() {
    }

    public ServicePackage(T first, T second) {
        this.first = first;
        this.second = second;
    }
}
