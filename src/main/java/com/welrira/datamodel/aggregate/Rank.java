package com.welrira.datamodel.aggregate;

/**
 * The drawing priority of a map item: where items overlap, the one that compares greater is
 * drawn.
 */
public interface Rank extends Comparable {
}
