// Stand-in for the city-hints library's IdentityHintGenerator (not served by any registry here):
// for languages without their own rules; the only hint is the name itself, and a query is taken
// as typed.
package com.carrotsearch.naviexpert.cityhints.generators;

import java.util.Collections;
import java.util.List;

public final class IdentityHintGenerator implements HintGenerator {

    @Override
    public List<String> generate(String name) {
        return Collections.singletonList(name);
    }

    @Override
    public String normalize(String text) {
        return text;
    }
}
