/*
 * Loads a JSON asset into a map from entry id to a word, its synonyms, an emoji and a tokenize
 * flag, and exposes it through the single INSTANCE. FavoritesStore.addWithName reads the map
 * directly, so until load has run the map is empty and labels get no emoji.
 */
package com.welrira.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiDictionary {

    static final class EmojiEntry {
        final String word;
        final List<String> synonyms;
        final String emoji;
        final boolean tokenize;

        EmojiEntry(String word, List<String> synonyms, String emoji, boolean tokenize) {
            this.word = word;
            // Wraps the caller's list in a read-only view.
            this.synonyms = Collections.unmodifiableList(synonyms);
            this.emoji = emoji;
            this.tokenize = tokenize;
        }
    }

    public static final EmojiDictionary INSTANCE = new EmojiDictionary();

    /**
     * Package-private so FavoritesStore can iterate it; a repeated id replaces the earlier entry,
     * and calling load again adds to the map without clearing it.
     */
    Map<String, EmojiEntry> emojis = new HashMap<>();

    public final void load(Context context) {
        try {
            // I/O and JSON errors are printed and swallowed, so entries put before a failure stay
            // in the map.
            InputStream stream = context.getAssets().open("name_to_emoji.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String data = sb.toString();
            JSONObject json = new JSONObject(data);
            JSONArray emojis = json.getJSONArray("emojis");
            for (int i = 0; i < emojis.length(); i++) {
                JSONObject emoji = emojis.getJSONObject(i);
                String wordBase = emoji.getString("word_base");
                JSONArray synonymsJSON = emoji.getJSONArray("synonyms");
                List<String> synonyms = new ArrayList<>();
                for (int j = 0; j < synonymsJSON.length(); j++) {
                    synonyms.add(synonymsJSON.getString(j));
                }
                // Every object must have word_base, synonyms, tokenize, emoji and id; a missing
                // key throws JSONException, which ends the load.
                boolean tokenize = emoji.getBoolean("tokenize");
                String emojiValue = emoji.getString("emoji");
                String id = emoji.getString("id");
                EmojiEntry entry = new EmojiEntry(wordBase, synonyms, emojiValue, tokenize);
                this.emojis.put(id, entry);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
