package com.welrira.utils;

import android.support.annotation.NonNull;

import com.pellevio.util.Matcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Combination of {@link com.pellevio.util.Matcher matching} and sorting.
 *
 * @param <T>
 *            original type
 * @param <U>
 *            type into the data is to be transformed
 */
public abstract class MatchingSorter<T, U> implements Comparator<T> {

    /**
     * Items are ordered by ascending score, so lower scores come first. Equal scores fall back to
     * the outer compare.
     */
    private final class ScoredItem implements Comparable<ScoredItem> {

        final T item;

        private final int score;

        ScoredItem(T item, int score) {
            this.item = item;
            this.score = score;
        }

        @Override
        public final int compareTo(@NonNull ScoredItem o) {
            final int diff = this.score - o.score;
            if (diff == 0) {
                return MatchingSorter.this.compare(this.item, o.item);
            } else {
                return diff;
            }
        }
    }

    /**
     * Match items to matcher and return items they may be transformed in
     * returned list.
     *
     * @param items to be matched
     * @param matcher base for matching
     * @return sorted list of matched items transformed into {@code U}
     */
    public List<U> matchAll(Iterable<T> items, Matcher matcher) {
        List<ScoredItem> scoredItems = new ArrayList<ScoredItem>();
        for (T item : items) {
            int score = match(matcher, item);
            // A negative score means no match, and the item is left out. A score of zero still
            // counts as a match.
            if (score >= 0) {
                scoredItems.add(new ScoredItem(item, score));
            }
        }

        // Sorting happens on the original T items. transform is called once per matched item, in
        // sorted order.
        Collections.sort(scoredItems);
        List<U> result = new ArrayList<U>(scoredItems.size());
        for (ScoredItem item : scoredItems) {
            result.add(transform(item.item));
        }

        return result;
    }

    /**
     * Transform {@code T} item into {@code U}
     */
    public abstract U transform(T t);

    /**
     * Assign item matching score
     */
    public abstract int match(Matcher matcher, T item);
}
