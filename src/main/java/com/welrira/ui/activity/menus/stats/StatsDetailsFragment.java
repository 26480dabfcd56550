package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;

import com.welrira.net.protocol.objects.Thank;
import com.welrira.utils.DataChunkParcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The thanks the user received: one row per report, with the time it was reported and how many
 * users thanked for it. The thanks come as data chunks under "extra.received.thanks".
 */
public final class StatsDetailsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> rows = new ArrayList<String>();
        Parcelable[] thanks = getArguments().getParcelableArray("extra.received.thanks");
        if (thanks != null) {
            for (Parcelable chunk : thanks) {
                Thank thank = new Thank(((DataChunkParcelable) chunk).getBundle());
                String time = thank.time != null ? DateFormat.format("dd-MM-yyyy kk:mm", new Date(thank.time)).toString() : "";
                rows.add(thank.count != null ? time + " (" + thank.count + ")" : time);
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
