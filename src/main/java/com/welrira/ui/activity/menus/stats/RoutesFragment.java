package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.utils.FormatUtils;

/**
 * The trips tab of the partner programme: the page's note and the recent trips, each with its
 * start and, when the tab labels it, its distance.
 */
public final class RoutesFragment extends AbstractStatsFragment {
    private UBIRecentTripsStatsPageParcelable tripsPage;
    private boolean distanceLabel;

    /**
     * args should hold "arg.variant" for the base class, "arg.ubi.page" and
     * "arg.ubi.distance.label".
     */
    public static RoutesFragment newInstance(Bundle args) {
        RoutesFragment fragment = new RoutesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tripsPage = this.getArguments().getParcelable("arg.ubi.page");
        this.distanceLabel = this.getArguments().getBoolean("arg.ubi.distance.label");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (tripsPage != null && FormatUtils.isNotBlank(tripsPage.note)) {
            TextView note = new TextView(getActivity());
            note.setText(FormatUtils.fromHtml(tripsPage.note));
            layout.addView(note);
        }
        ListView list = new ListView(getActivity());
        UBITripStatsParcel[] trips = tripsPage != null && tripsPage.trips != null ? tripsPage.trips : new UBITripStatsParcel[0];
        list.setAdapter(new ArrayAdapter<UBITripStatsParcel>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, trips) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                UBITripStatsParcel trip = getItem(position);
                TextView distance = (TextView) row.findViewById(android.R.id.text2);
                distance.setText(distanceLabel && trip.distance != null ? FormatUtils.formatDistance(trip.distance / 1000.0, getResources()) : null);
                return row;
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }
}
