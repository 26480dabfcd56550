// Stand-in for the city-hints library's HintGenerator (not served by any registry here): turns a
// place name into the strings it is found by, and a typed query into the same form, per language.
package com.carrotsearch.naviexpert.cityhints.generators;

import java.util.List;

public interface HintGenerator {

    /**
     * The hints a name is found by: a query matches the name when one of them starts with the
     * query (after normalize, ignoring case). The whole name comes first.
     */
    List<String> generate(String name);

    /** Brings typed text to the form that generate writes hints in. */
    String normalize(String text);
}
