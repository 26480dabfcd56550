/*
 * Builds a RegulationsAdapter from a JSON array of objects, each needing a "text" string and
 * optionally a "header". Any parse failure returns a fallback adapter with one header-less "n/a"
 * item instead of a partial list. An empty array yields an adapter with no groups.
 */
package com.welrira.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RegulationsAdapterProvider {

    public static RegulationsAdapter fromJson(Context ctx, String jsonString) {
        List<RegulationItem> items = new ArrayList<>();

        JSONArray arr;
        try {
            arr = new JSONArray(jsonString);
        } catch (Exception ex) {
            new StringBuilder("RegulationsViewAdapterProvider --> ").append(ex);
            return createFallback(ctx);
        }

        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject jsonObject = arr.getJSONObject(i);
                // A missing "text" throws, so one bad element sends the whole result to the
                // fallback; a missing "header" makes an item that cannot be expanded.
                items.add(new RegulationItem(jsonObject.has("header") ? jsonObject.getString("header") : null, jsonObject.getString("text")));
            } catch (Exception ex) {
                new StringBuilder("RegulationsViewAdapterProvider --> ").append(ex);
                return createFallback(ctx);
            }
        }

        return new RegulationsAdapter(ctx, items);
    }


    private static RegulationsAdapter createFallback(Context ctx) {
        List<RegulationItem> items = new ArrayList<>();
        items.add(new RegulationItem("n/a"));
        return new RegulationsAdapter(ctx, items);
    }
}
