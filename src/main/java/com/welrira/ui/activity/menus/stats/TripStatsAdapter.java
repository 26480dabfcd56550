/*
 * Base ArrayAdapter for lists of trip stats. ArrayAdapter inflates each row from the given layout,
 * and a ViewHolder caches that row's views in its tag. Subclasses choose how the header, the
 * distance and each pie chart are filled.
 */
package com.welrira.ui.activity.menus.stats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.view.PieChartView;

abstract class TripStatsAdapter extends ArrayAdapter<UBITripStatsParcel> {
    protected final Context context;
    /**
     * Kept for subclasses; this class does not use it.
     */
    protected final AbstractStatsFragment fragment;

    TripStatsAdapter(@NonNull Context context, UBITripStatsParcel[] l, AbstractStatsFragment page, int resId) {
        // ArrayAdapter writes each item's toString() into trip_header; bindHeader runs afterwards
        // and can overwrite that text.
        super(context, resId, R.id.trip_header, l);
        this.context = context;
        this.fragment = page;
    }

    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Recycled rows already carry their holder, so findViewById runs only once per inflated
        // row.
        ViewHolder viewHolder = (ViewHolder) row.getTag();
        if(viewHolder == null) {
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }

        viewHolder.bind(this.getItem(position));
        return row;
    }

    protected abstract void bindHeader(TextView tv, UBITripStatsParcel trip);
    protected abstract void bindChart(PieChartView chart, StatsGraphDataParcelable data);
    protected abstract void bindDistance(TextView label, UBITripStatsParcel trip);

    private final class ViewHolder {
        final TextView tripHeader;
        final TextView distanceView;
        final PieChartView[] charts;

        private ViewHolder(View view) {
            this.tripHeader = view.findViewById(R.id.trip_header);
            this.distanceView = view.findViewById(R.id.current_distance);
            // There are exactly two chart slots; graphs beyond the second are never shown.
            this.charts = new PieChartView[]{view.findViewById(R.id.chart1), view.findViewById(R.id.chart2)};
        }

        public final void bind(UBITripStatsParcel trip) {
            // Binding order is distance, then header, then charts.
            TripStatsAdapter.this.bindDistance(this.distanceView, trip);
            TripStatsAdapter.this.bindHeader(this.tripHeader, trip);
            StatsGraphDataParcelable[] stats = trip.graphs;

            // Charts without data are hidden
            for (int i = 0; i < this.charts.length; i++) {
                // With one graph, chart1 is bound and chart2 is hidden; with none, both are
                // hidden.
                if (stats.length > i) {
                    TripStatsAdapter.this.bindChart(this.charts[i], stats[i]);
                } else {
                    this.charts[i].setVisibility(View.GONE);
                }
            }

        }
    }
}
