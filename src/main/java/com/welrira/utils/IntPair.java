/*
 * Immutable pair of ints with value equality: two pairs are equal when both components match, and
 * the hash is 31*first+second, so (1,2) hashes to 33.
 */
package com.welrira.utils;

/**
 * This guy is <b>immutable</b>.
 */
public final class IntPair {

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }

    public final int first, second;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntPair intPair = (IntPair) o;

        if (first != intPair.first) return false;
        return second == intPair.second;
    }

    @Override
    public final int hashCode() {
        int result = first;
        result = 31 * result + second;
        return result;
    }
}
