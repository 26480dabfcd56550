/*
 * Debug screen that lists the locations tracked by the live trip source in reverse element order
 * and refreshes them every two seconds. After the context service is bound, a single-thread
 * scheduled executor fetches the track off the main thread and posts it through a main-looper
 * Handler to refreshADAPTER, which refills the ArrayAdapter and the count label. The adapter
 * builds each row in code, caches its TextViews in a LocationRowHolder tag, and shows time
 * differences against the row above. onDestroy shuts the executor down.
 */
package com.welrira.ui.activity.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.services.context.ContextService;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.ui.activity.core.CoreActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShowLocationsActivity extends CoreActivity {

    /**
     * The pattern includes literal double quotes, so each time is shown inside quotes with
     * millisecond precision.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("\"yyyy-MM-dd HH:mm:ss.SSS\"");
    TextView countView;
    ArrayAdapter<LocationInfo> adapter;
    /**
     * Views get zero width plus a weight: wide views take weight 1 and narrow ones 0.33, so within
     * one line a wide view gets about three times the space of a narrow one.
     */
    private final LinearLayout.LayoutParams wideLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    private final LinearLayout.LayoutParams narrowLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.33f);

    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_show_locations);
        adapter = new ArrayAdapter<LocationInfo>(this, android.R.layout.simple_list_item_1) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Rows are built in code only when nothing can be recycled. The holder is stored
                // as the row's tag, so later binds reach every TextView without lookups.
                if (convertView == null) {
                    LocationRowHolder rowHolder = new LocationRowHolder();
                    rowHolder.fixDiffView = createTextView();
                    rowHolder.eventDiffView = createTextView();

                    rowHolder.positionView = createTextView();
                    rowHolder.positionView.setLayoutParams(wideLayoutParams);
                    rowHolder.sourceView = createTextView();

                    rowHolder.speedView = createTextView();
                    rowHolder.indexView = createTextView();
                    rowHolder.speedView.setLayoutParams(narrowLayoutParams);

                    rowHolder.fixTimeView = createTextView();
                    rowHolder.eventTimeView = createTextView();
                    rowHolder.fixTimeView.setLayoutParams(wideLayoutParams);
                    rowHolder.eventTimeView.setLayoutParams(wideLayoutParams);

                    rowHolder.courseView = createTextView();
                    rowHolder.courseView.setLayoutParams(narrowLayoutParams);
                    rowHolder.accuracyView = createTextView();
                    rowHolder.accuracyView.setLayoutParams(narrowLayoutParams);


                    final TextView speedLabel = new TextView(getContext());
                    speedLabel.setText("speed: ");
                    final TextView courseLabel = new TextView(getContext());
                    courseLabel.setText("course: ");
                    final TextView accuracyLabel = new TextView(getContext());
                    accuracyLabel.setText("acc: ");


                    // The row has four stacked lines: fix time with its diff, event time with its
                    // diff, position with provider, then speed, course and accuracy with their
                    // labels. Index 3 below refers to that last line, which is centered.
                    final LinearLayout[] verticalStreams = new LinearLayout[] {
                            createLayout(LinearLayout.HORIZONTAL, rowHolder.fixTimeView, rowHolder.fixDiffView),
                            createLayout(LinearLayout.HORIZONTAL, rowHolder.eventTimeView, rowHolder.eventDiffView),
                            createLayout(LinearLayout.HORIZONTAL, rowHolder.positionView, rowHolder.sourceView),
                            createLayout(LinearLayout.HORIZONTAL, speedLabel, rowHolder.speedView, courseLabel, rowHolder.courseView, accuracyLabel, rowHolder.accuracyView),
                    };
                    verticalStreams[3].setGravity(Gravity.CENTER_HORIZONTAL);


                    LinearLayout childrenViews = createLayout(LinearLayout.VERTICAL, verticalStreams);
                    childrenViews.setLayoutParams(wideLayoutParams);

                    View divider = new View(getContext());
                    divider.setLayoutParams(new ViewGroup.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT));
                    divider.setBackgroundColor(Color.BLACK);

                    // The outer row holds the index column, a 2-pixel black vertical divider, and
                    // then the stacked lines, which take the remaining width.
                    final LinearLayout rowLayout = createLayout(LinearLayout.HORIZONTAL, rowHolder.indexView, divider, childrenViews);
                    rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rowLayout.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.LTGRAY);

                    rowLayout.setTag(rowHolder);
                    convertView = rowLayout;
                }

                // The background is set again on every bind because a recycled row may come from a
                // position of the other parity; even positions are white and odd ones light gray.
                convertView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.LTGRAY);
                final LocationRowHolder rowHolder = (LocationRowHolder) convertView.getTag();
                final LocationInfo locationInfo = getItem(position);

                // Differences compare each row with the row at position minus one. Row 0 has no
                // row above it, so its diff views are made INVISIBLE rather than GONE and the
                // layout keeps their space.
                if (position > 0) {
                    final LocationInfo previousLocationInfo = getItem(position - 1);
                    setTimeDiff(rowHolder.fixDiffView, locationInfo.gpsTime.getTime(), previousLocationInfo.gpsTime.getTime());
                    setTimeDiff(rowHolder.eventDiffView, locationInfo.realTime.getTime(), previousLocationInfo.realTime.getTime());

                    rowHolder.fixDiffView.setVisibility(View.VISIBLE);
                    rowHolder.eventDiffView.setVisibility(View.VISIBLE);
                } else {
                    rowHolder.fixDiffView.setVisibility(View.INVISIBLE);
                    rowHolder.eventDiffView.setVisibility(View.INVISIBLE);
                }

                rowHolder.indexView.setText(String.valueOf(position));
                rowHolder.sourceView.setText(locationInfo.provider.name());
                rowHolder.positionView.setText(locationInfo.location.toString());
                // Numbers use Polish locale formatting, so the decimal separator is a comma; for
                // example, speed 12.5 shows as 12,50 and course 90.0 as 90,0.
                rowHolder.speedView.setText(String.format(new Locale("pl"), "%.2f", locationInfo.speed));
                rowHolder.fixTimeView.setText(DATE_FORMAT.format(locationInfo.gpsTime));
                rowHolder.eventTimeView.setText(DATE_FORMAT.format(locationInfo.realTime));
                rowHolder.courseView.setText(String.format(new Locale("pl"), "%.1f", locationInfo.course));
                rowHolder.accuracyView.setText(String.format(new Locale("pl"), "%s", locationInfo.accuracy));
                return convertView;
            }

            // Shows this row's time minus the previous row's time in milliseconds. A positive
            // result gets green and zero or negative gets red; for example, 1500 against 1000
            // shows 500 on green, and equal times show 0 on red.
            private void setTimeDiff(TextView view, long time, long previousTime) {
                long diff = time - previousTime;
                view.setText(String.valueOf(diff));
                int color = diff > 0 ? Color.GREEN : Color.RED;
                view.setBackgroundColor(color);
            }

            @NonNull
            private LinearLayout createLayout(int orientation, View... childViews) {
                final LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(orientation);
                for (View v : childViews) {
                    layout.addView(v);
                }
                return layout;
            }

            @NonNull
            private TextView createTextView() {
                return new TextView(getContext());
            }
        };

        final ListView listView = (ListView) findViewById(R.id.locationsList);
        listView.setAdapter(adapter);

        countView = (TextView) findViewById(R.id.count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // shutdown starts no new polls; a fetch that is already running is allowed to finish.
        executor.shutdown();
    }

    @Override
    protected void onServiceBound(boolean bound, final ContextService contextService) {
        super.onServiceBound(bound, contextService);

        final LiveTripsSource source = contextService.locationProvider;
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // getTrack runs on the executor thread; only the adapter update is posted to the
                // main thread, because views may be touched only there.
                final LocationInfoList locations = source.getTrack();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowLocationsActivity.this.refreshADAPTER(locations);
                    }
                });
            }
        }, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Runs on the main thread. It refills the adapter from scratch in reverse element order, so
     * elements A, B, C appear at positions 0, 1, 2 as C, B, A. It then shows the element count
     * through the zero_longs string.
     */
    void refreshADAPTER(LocationInfoList locations) {
        adapter.clear();
        int size = locations.size();
        for (int i = size -1; i >= 0 ; --i) {
            adapter.add(locations.elements[i]);
        }
        countView.setText(ShowLocationsActivity.this.getResources().getString(R.string.zero_longs, size));
    }

    /**
     * One field for each TextView that is rebound per position; the labels and the divider are not
     * kept because they never change after creation.
     */
    private final class LocationRowHolder {
        TextView positionView;
        TextView sourceView;
        TextView speedView;
        TextView indexView;
        TextView fixTimeView;
        TextView fixDiffView;
        TextView eventTimeView;
        TextView eventDiffView;
        TextView courseView;
        TextView accuracyView;
    }
}
