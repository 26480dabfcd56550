// Stand-in for the city-hints library's Hints (not served by any registry here): search hints for
// typed text, from the user's saved places (HintPoints) and from the place names in an automaton
// that the server sends. Each sequence in the automaton is one place name in UTF-8, nothing else.
// A hint matches when one of the strings the HintGenerator makes for its name starts with the
// query (normalized by the same generator, case ignored).
package com.carrotsearch.naviexpert.cityhints;

import com.carrotsearch.naviexpert.cityhints.generators.HintGenerator;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import morfologik.fsa.FSA;

public final class Hints {

    private final FSA automaton;
    private final int limit;
    private List<HintPoint> hintPoints = new ArrayList<HintPoint>();

    /** The automaton's names, read on first use. */
    private List<String> placeNames;
    /** The hints of each place name, in placeNames order, as made by a generator of indexedBy. */
    private List<List<String>> placeHints;
    private Class<?> indexedBy;

    /**
     * @param automaton the place names, or null when there are none (saved places only)
     * @param limit the most hints that one query returns
     */
    public Hints(FSA automaton, int limit) {
        this.automaton = automaton;
        this.limit = limit;
    }

    /** Replaces the saved places, which come before place names in every answer. */
    public synchronized void setHintPoints(Iterable<HintPoint> points) {
        List<HintPoint> copy = new ArrayList<HintPoint>();
        for (HintPoint point : points) {
            copy.add(point);
        }
        hintPoints = copy;
    }

    /**
     * The hints for a query, at most limit of them: the matching saved places in their order,
     * then the matching place names, those matched by the start of the whole name first. The
     * collection may be added to.
     *
     * @param query the typed text
     * @param acceptsQuery false when the text is no place query (a category is set, or the cursor
     *                     is past the first word of a multi-word field): then there are no hints
     * @param recentOnly only saved places, no place names
     * @param generator the rules of the user's language
     */
    public synchronized Collection<IHint> getHints(String query, boolean acceptsQuery, boolean recentOnly,
                                                   HintGenerator generator) {
        List<IHint> result = new ArrayList<IHint>();
        if (!acceptsQuery) {
            return result;
        }
        String prefix = lower(generator.normalize(query).replaceAll("\\s+", " ").replaceFirst("^ ", ""));

        for (HintPoint point : hintPoints) {
            if (result.size() >= limit) {
                return result;
            }
            if (prefix.isEmpty() || pointMatches(point, prefix, generator)) {
                result.add(point);
            }
        }

        // Every name would match an empty query, so names are offered only once something is typed.
        if (recentOnly || automaton == null || prefix.isEmpty()) {
            return result;
        }
        indexPlaceNames(generator);
        // Names that start with the query go first, then those with a later word that does.
        List<IHint> byLaterWord = new ArrayList<IHint>();
        for (int i = 0; i < placeNames.size() && result.size() < limit; i++) {
            List<String> hints = placeHints.get(i);
            if (hints.isEmpty()) {
                continue;
            }
            if (hints.get(0).startsWith(prefix)) {
                result.add(new PlaceNameHint(placeNames.get(i)));
            } else if (byLaterWord.size() < limit && anyStartsWith(hints.subList(1, hints.size()), prefix)) {
                byLaterWord.add(new PlaceNameHint(placeNames.get(i)));
            }
        }
        for (IHint hint : byLaterWord) {
            if (result.size() >= limit) {
                break;
            }
            result.add(hint);
        }
        return result;
    }

    /** The words the hints are made from: the saved places' names, then the place names. */
    public synchronized Keywords getKeywords() {
        List<String> words = new ArrayList<String>();
        for (HintPoint point : hintPoints) {
            words.add(point.getName());
        }
        if (automaton != null) {
            words.addAll(readPlaceNames());
        }
        return new Keywords(words.toArray(new String[0]));
    }

    /** The words of getKeywords. */
    public static final class Keywords {

        public final String[] words;

        Keywords(String[] words) {
            this.words = words;
        }
    }

    private static boolean pointMatches(HintPoint point, String prefix, HintGenerator generator) {
        for (String text : point.getSearchTexts()) {
            if (text != null && anyStartsWith(lowerAll(generator.generate(text)), prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyStartsWith(List<String> hints, String prefix) {
        for (String hint : hints) {
            if (hint.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Reads the names once, and makes their hints again when the generator's kind changes. */
    private void indexPlaceNames(HintGenerator generator) {
        readPlaceNames();
        if (indexedBy != generator.getClass()) {
            placeHints = new ArrayList<List<String>>(placeNames.size());
            for (String name : placeNames) {
                placeHints.add(lowerAll(generator.generate(name)));
            }
            indexedBy = generator.getClass();
        }
    }

    private List<String> readPlaceNames() {
        if (placeNames == null) {
            placeNames = new ArrayList<String>();
            for (ByteBuffer sequence : automaton) {
                placeNames.add(new String(sequence.array(), sequence.arrayOffset() + sequence.position(),
                        sequence.remaining(), StandardCharsets.UTF_8));
            }
        }
        return placeNames;
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    private static List<String> lowerAll(List<String> texts) {
        List<String> lowered = new ArrayList<String>(texts.size());
        for (String text : texts) {
            lowered.add(lower(text));
        }
        return lowered;
    }

    /** A place name from the automaton: no saved place behind it. */
    private static final class PlaceNameHint implements IHint {

        private final String name;

        PlaceNameHint(String name) {
            this.name = name;
        }

        @Override
        public HintPoint getHintPoint() {
            return null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
