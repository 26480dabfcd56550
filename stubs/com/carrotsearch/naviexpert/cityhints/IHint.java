// Stand-in for the city-hints library's IHint (not served by any registry here): one row of the
// search hints. Its toString is what an AutoCompleteTextView writes into the field when the row is
// picked, so implementations return the name there.
package com.carrotsearch.naviexpert.cityhints;

public interface IHint {

    /** The saved place behind the hint, or null for a bare place name. */
    HintPoint getHintPoint();

    /** The text shown for the hint. */
    String getName();
}
