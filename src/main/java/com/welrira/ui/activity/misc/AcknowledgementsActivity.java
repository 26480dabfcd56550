/*
 * Reads the bundled acknowledgements.json asset on the main thread in onCreate, turns each element
 * of its "acknowledgements" array into a name/content pair, and lists the pairs with an adapter
 * that sets the name as text and passes the content through a link helper. Any read or JSON error
 * is printed, and the list is then left without an adapter.
 */
package com.welrira.ui.activity.misc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.io.IoUtils;
import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.DialogViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgementsActivity extends CoreActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acknowledgements_layout);

        ListView list = (ListView) findViewById(R.id.acknowledgements_list);
        // Declared outside the try so the finally block can close it whether reading succeeds or
        // fails; it stays null if opening the asset throws.
        BufferedReader r = null;
        try {
            InputStream stream = getAssets().open("acknowledgements.json");
            r = new BufferedReader(new InputStreamReader(stream));
            StringBuilder raw = new StringBuilder();
            String s;
            // Lines are rejoined with newlines so the JSON text is rebuilt whole before parsing.
            while ((s = r.readLine()) != null) {
                raw.append(s).append("\n");
            }
            List<AcknowledgementEntry> items = new ArrayList<>();
            // A missing top-level key, or any element without a name or content, throws
            // JSONException and drops the whole list, not just that element.
            JSONArray acknowledgements = new JSONObject(raw.toString()).getJSONArray("acknowledgements");
            for (int i = 0; i < acknowledgements.length(); ++i) {
                JSONObject item = acknowledgements.getJSONObject(i);
                String name = item.getString("name");
                String content = item.getString("content");
                items.add(new AcknowledgementEntry(name, content));
            }
            // Reached only after every element has parsed.
            list.setAdapter(new AcknowledgementAdapter(this, items));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(r);
        }
    }

    private final class AcknowledgementAdapter extends ArrayAdapter<AcknowledgementEntry> {
        AcknowledgementAdapter(@NonNull Context context, @NonNull List<AcknowledgementEntry> items) {
            super(context, R.layout.acknowledgement_item, items);
        }

        @NonNull
        @Override
        public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            AcknowledgementEntry entry = getItem(position);
            final View view;
            // Reuses the recycled row when one is given and inflates a new one otherwise; the
            // child views are looked up by id on every call.
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.acknowledgement_item, null);
            } else {
                view = convertView;
            }
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(entry.name);
            TextView content = (TextView) view.findViewById(R.id.content);
            DialogViews.setLinkifiedText(content, entry.content);
            return view;
        }
    }

    /**
     * Holder for one parsed element; the adapter reads its fields directly.
     */
    private final class AcknowledgementEntry {
        String name;
        String content;

        AcknowledgementEntry(String name, String content) {
            this.name = name;
            this.content = content;
        }
    }
}
