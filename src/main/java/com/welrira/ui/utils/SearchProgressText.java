/*
 * Builds the progress line shown during a search from a base string, the quoted query and an
 * optional category label.
 */
package com.welrira.ui.utils;

import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.search.results.LabeledQuery;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.freesearch.QueryParams;

public final class SearchProgressText {

    public static String buildProgressText(Resources resources, QueryParams params) {
        StringBuilder out = new StringBuilder(resources.getString(R.string.search_progress_information_with_query));
        String query = params.query;

        //append query
        if (FormatUtils.isNotBlank(query)) {
            out.append(' ');
            quote(out, query);
        }

        //append category
        LabeledQuery location = params.location;
        if (location != null) {
            String category = location.label;
            if (FormatUtils.isNotBlank(category)) {
                out.append(' ').append(resources.getString(R.string.search_progress_information_with_query_category_suffix)).append(' ');
                out.append(category);
            }
        }

        // The ellipsis is always appended, so with no query and no category the result is the base
        // string followed by "…".
        out.append('…');
        return out.toString();
    }

    private static void quote(StringBuilder out, String query) {
        out.append('\'').append(query).append('\'');
    }
}
