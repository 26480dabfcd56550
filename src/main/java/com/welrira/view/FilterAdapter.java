/*
 * Base adapter for a list of FilterableItem that can be narrowed by typed text. getCount and
 * getItem read visibleItems, which starts as the full items list and is replaced by each filter
 * result. The filter is created lazily with the given FilterType, or BASIC when none is set, and
 * it matches against each item's getFilterText in lower case. When a filter finds nothing and a
 * default item was given, that single item is shown instead. Filtering reads copies of items taken
 * under the lock and never changes the list itself.
 */
package com.welrira.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FilterAdapter<T extends FilterableItem> extends BaseAdapter implements Filterable {

    protected final Context context;
    /**
     * The source list for filtering, which subclasses may read.
     */
    protected List<T> items;

    private T defaultItem;
    private FilterAdapter<T>.ItemFilter filter;
    /**
     * The same list as items until the first publishResults.
     */
    private List<T> visibleItems;
    private FilterType filterType;
    private final Object lock = new Object();

    private FilterAdapter(final Context context, final List<T> items, final FilterType filterType, final T defaultItem) {
        this.context = context;
        this.items = items;
        this.visibleItems = this.items;

        this.filterType = filterType;
        this.defaultItem = defaultItem;
    }

    /**
     * No filter type is passed here, so getFilter uses BASIC.
     */
    public FilterAdapter(final Context context, final List<T> items, final T defaultItem) {
        this(context, items, null, defaultItem);
    }

    public FilterAdapter(final Context context, final T[] itemArray, final FilterType filterType) {
        // Arrays.asList wraps the array in a fixed-size list backed by it; this path sets no
        // default item.
        this(context, Arrays.asList(itemArray), filterType);
    }

    private FilterAdapter(final Context context, final List<T> items, final FilterType filterType) {
        this(context, items, filterType, null);
    }

    @Override
    public int getCount() {
        // Counts only the items shown after the last filter.
        return visibleItems.size();
    }

    public final T getItemAt(final int position) {
        return this.visibleItems.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return this.getItemAt(position);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter(this.filterType != null ? this.filterType : FilterType.BASIC);
        }

        return filter;
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions in the visible list, so they change whenever the filter changes.
        return position;
    }

    public enum FilterType {
        BASIC, BY_WORDS
    }

    private final class ItemFilter extends Filter {

        private final FilterType filterType;

        public ItemFilter(final FilterType filterType) {
            this.filterType = filterType;
        }

        @Override
        protected final FilterResults performFiltering(final CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A blank constraint shows a copy of every item.
            if (FormatUtils.isBlank(constraint)) {
                ArrayList<T> list;

                synchronized (lock) {
                    list = new ArrayList<>(items);
                }

                results.values = list;
                results.count = list.size();
            } else {
                switch (this.filterType) {
                    case BY_WORDS:
                        results = this.filterByWords(items, constraint, results);
                        break;
                    default:
                    case BASIC:
                        results = this.filterByPrefix(items, constraint, results);
                        break;
                }
            }

            // The default item is shown when nothing matches, and count is set to match so
            // publishResults refreshes the list.
            if (results.count == 0 && defaultItem != null) {
                ArrayList<T> list = new ArrayList<>();
                list.add(defaultItem);
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        /**
         * Takes prefix matches first, then adds items whose name contains any query word of two or
         * more characters. This second pass scans a copy of the full items.
         */
        private Filter.FilterResults filterByWords(List<T> items, CharSequence constraint, Filter.FilterResults results) {
            // The prefix pass fills and returns the same results object, which is then extended
            // and returned.
            FilterResults prefixResult = this.filterByPrefix(items, constraint, results);

            String query = constraint.toString().toLowerCase();
            String word;

            ArrayList<T> values;

            synchronized (lock) {
                values = new ArrayList<>(items);
            }

            int count = values.size();
            T item;
            String name;
            ArrayList<T> resultItems = new ArrayList<>((List<T>) prefixResult.values);

            for (int i = 0; i < count; i++) {
                item = values.get(i);
                name = item.getFilterText().toLowerCase();

                // Items already in the prefix result are skipped, compared with equals.
                if (!resultItems.contains(item)) {
                    String[] words = query.split("\\s+");

                    int size = words.length;
                    boolean add = false;

                    for (int j = 0; j < size && !add; ++j) {
                        word = words[j];
                        // Words shorter than two characters after trimming are ignored, including
                        // the empty word that split gives for leading whitespace; the query "new
                        // yo" adds an item named "Old York" through "yo".
                        if (word.trim().length() >= 2 && name.contains(word)) {
                            resultItems.add(item);
                            add = true;
                        }
                    }
                }
            }

            prefixResult.values = resultItems;
            prefixResult.count = resultItems.size();

            return prefixResult;
        }

        /**
         * An item matches when its text or any of its space-separated words starts with the whole
         * lowercased constraint; "yo" matches "New York" through its second word, while "w y"
         * matches nothing in it.
         */
        private FilterResults filterByPrefix(List<T> items, CharSequence constraint, FilterResults results) {
            final String prefix = constraint.toString().toLowerCase();

            ArrayList<T> values;

            synchronized (lock) {
                values = new ArrayList<>(items);
            }

            final int count = values.size();
            final ArrayList<T> newValues = new ArrayList<>();

            String word;
            String value;
            T item;

            for (int i = 0; i < count; i++) {
                item = values.get(i);
                value = item.getFilterText().toLowerCase();

                // First match against the whole, non-splitted value
                if (value.startsWith(prefix)) {
                    newValues.add(item);
                } else { // If not, break it into words and try again
                    final String[] words = value.split("\\s+");
                    final int wordCount = words.length;

                    for (int j = 0; j < wordCount; j++) {
                        word = words[j];

                        if (word.startsWith(prefix)) {
                            newValues.add(item);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @Override
        protected final void publishResults(final CharSequence constraint, final FilterResults results) {
            // Runs on the UI thread with the list built in performFiltering; an empty result
            // invalidates the data instead of only signalling a change.
            visibleItems = (List<T>) results.values;
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated();
        }
    }
}
