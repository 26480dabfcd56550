// Stand-in for the city-hints library's PolishHintGenerator (not served by any registry here):
// Polish names are found with or without their diacritics and by any of their words. Text is
// lower-cased and folded: a-ogonek, c-acute, e-ogonek, l-stroke, n-acute, o-acute, s-acute, z-acute
// and z-dot become a, c, e, l, n, o, s, z. The hints are the whole folded name and the rest of it
// from each later word on, e.g. "Nowy Dwor Mazowiecki" (with o-acute) gives "nowy dwor mazowiecki",
// "dwor mazowiecki" and "mazowiecki".
package com.carrotsearch.naviexpert.cityhints.generators;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PolishHintGenerator implements HintGenerator {

    private static final Locale POLISH = new Locale("pl");

    @Override
    public List<String> generate(String name) {
        String folded = normalize(name);
        List<String> hints = new ArrayList<String>();
        hints.add(folded);
        for (int i = 1; i < folded.length(); i++) {
            if (Character.isLetterOrDigit(folded.charAt(i)) && !Character.isLetterOrDigit(folded.charAt(i - 1))) {
                hints.add(folded.substring(i));
            }
        }
        return hints;
    }

    @Override
    public String normalize(String text) {
        String lower = text.toLowerCase(POLISH);
        StringBuilder folded = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            folded.append(fold(lower.charAt(i)));
        }
        return folded.toString();
    }

    private static char fold(char c) {
        switch (c) {
            case '\u0105': return 'a';
            case '\u0107': return 'c';
            case '\u0119': return 'e';
            case '\u0142': return 'l';
            case '\u0144': return 'n';
            case '\u00f3': return 'o';
            case '\u015b': return 's';
            case '\u017a':
            case '\u017c': return 'z';
            default: return c;
        }
    }
}
