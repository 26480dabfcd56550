package com.welrira.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The drop-down entries of an EditableSpinner: the given suggestions, followed, when otherLabel
 * is set, by one custom entry under which the user types a value of their own.
 */
public class SuggestionSource<T extends CharSequence> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] suggestions;
    /** Label of the custom entry; null means the list has none. */
    protected String otherLabel;

    public SuggestionSource(Context context, String[] suggestions) {
        this.inflater = LayoutInflater.from(context);
        this.suggestions = suggestions != null ? suggestions : new String[0];
    }

    @Override
    public int getCount() {
        return suggestions.length + (otherLabel != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isCustomEntry(position) ? otherLabel : suggestions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final boolean isCustomEntry(int position) {
        return otherLabel != null && position == suggestions.length;
    }

    /**
     * The text the editor shows for an entry; the custom entry leaves the editor empty.
     */
    public final String getItemText(int position) {
        return isCustomEntry(position) ? "" : suggestions[position];
    }

    /**
     * A text is accepted when it is one of the suggestions, or any non-empty text when the list has
     * a custom entry.
     */
    final boolean accepts(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (String suggestion : suggestions) {
            if (suggestion.equals(text)) {
                return true;
            }
        }
        return otherLabel != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText((CharSequence) getItem(position));
        return view;
    }

    public interface SuggestionCallback {
        void onResult(boolean valid);
    }

    /**
     * Checks a typed text against the source off the main thread and reports on the main thread.
     */
    public static final class ValidationTask extends AsyncTask<String, Void, Boolean> {
        private final SuggestionSource<?> source;
        private final SuggestionCallback callback;

        public ValidationTask(SuggestionSource<?> source, SuggestionCallback callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... texts) {
            return source.accepts(texts[0]);
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            callback.onResult(valid);
        }
    }
}
