/*
 * Feeds an expandable list of per-uid traffic rows split into two groups, large and small
 * transfer. updateTraffic and clearTraffic change the uid set and the traffic map while holding
 * the adapter's lock. Every data change goes through the filter, whose performFiltering takes the
 * same lock, builds one UidRow per uid that has an app entry and matches the query, sorts the rows
 * and splits them between the groups. publishResults replaces both group lists, then calls the
 * base notification so the list redraws through getChildView. No row can appear until appsByUid is
 * set.
 */
package com.welrira.roamingprotector.light.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.utils.SortedIntSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class TrafficListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Formats lastActivity timestamps in the device's default date and time style.
     */
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance();
    /**
     * A row gets its recent flag when its uid is in this set.
     */
    final SortedIntSet excludedUids;
    private final Activity activity;
    private final PackageManager packageManager;
    /**
     * Title resource for each group index; group 0 receives at most five top rows.
     */
    private final int[] groupTitles = new int[]
            {
                    R.string.large_transfer,
                    R.string.small_transfer
            };
    /**
     * Rows shown per group; only publishResults fills them, replacing both lists on each filter
     * pass.
     */
    private final List<UidRow>[] groups = new ArrayList[]
            {
                    new ArrayList<UidRow>(),
                    new ArrayList<UidRow>()
            };
    /**
     * Latest UidTraffic per uid; updateTraffic adds or replaces entries and clearTraffic removes
     * them all.
     */
    final SparseArray<UidTraffic> trafficByUid = new SparseArray<UidTraffic>();
    /**
     * Uids passed to updateTraffic since the last clearTraffic; performFiltering walks this set
     * rather than the traffic map.
     */
    private final SortedIntSet uids = new SortedIntSet();
    private Filter filter;
    /**
     * Every refresh filters with this query's text, which starts as the empty string and so
     * matches every row.
     */
    private SearchQuery emptyQuery;
    /**
     * Apps that share each uid, set from outside this class; while it is null, or has no entry for
     * a uid, that uid gets no row.
     */
    SparseArray<Collection<ApplicationInfo>> appsByUid;

    public TrafficListAdapter(Activity activity) {
        emptyQuery = new SearchQuery();
        excludedUids = new SortedIntSet();
        this.activity = activity;
        this.packageManager = this.activity.getPackageManager();
    }

    /**
     * Empties the map and the uid set under the adapter lock, then refreshes, which publishes two
     * empty groups.
     */
    public synchronized void clearTraffic() {
        this.trafficByUid.clear();
        this.uids.values = new int[0];
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Always two groups, even when one of them has no rows.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups[groupPosition].size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getRow(groupPosition, childPosition);
    }

    private UidRow getRow(int groupPosition, int childPosition) {
        return this.groups[groupPosition].get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Puts the group in the high 32 bits and the child in the low ones, so group 1, child 3
        // gives 4294967299.
        return (((long) groupPosition) << 32) | childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift on every refresh, so they cannot be stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final View view = (convertView != null) ? convertView : this.activity.getLayoutInflater().inflate(R.layout.uid_group_view, null);
        ((TextView) view.findViewById(R.id.name)).setText(this.groupTitles[groupPosition]);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder viewHolder;

        View view = convertView;

        // A new view gets a ChildViewHolder in its tag, so recycled views skip the findViewById
        // lookups.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.uid_child_view, null);

            view.setBackgroundColor(Color.WHITE);

            viewHolder = new ChildViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.lastActivity = (TextView) view.findViewById(R.id.lastActivity);
            viewHolder.mobileTotal = (TextView) view.findViewById(R.id.mobile_total);
            viewHolder.mobileSupervised = (TextView) view.findViewById(R.id.mobile_supervised);
            viewHolder.mobileTotalParent = view.findViewById(R.id.mobile_total_parent);
            viewHolder.mobileSupervisedParent = view.findViewById(R.id.mobile_supervised_parent);
            viewHolder.icon = (ImageView) view.findViewById(com.welrira.legacy.R.id.icon);
            viewHolder.bigData = (ImageView) view.findViewById(R.id.big_data);
            viewHolder.recentData = (ImageView) view.findViewById(R.id.recent_data);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }

        final UidRow row = this.getRow(groupPosition, childPosition);

        // A single app shows its own label and icon. Several apps sharing the uid show the
        // many_apps text followed by the count, for example " (3)" for three apps, and the default
        // app icon.
        if (row.apps.length == 1) {
            viewHolder.name.setText(RoamingNotifications.getAppLabel(this.packageManager, row.apps[0]));
            viewHolder.icon.setImageDrawable(this.packageManager.getApplicationIcon(row.apps[0]));
        } else {
            viewHolder.name.setText(new StringBuilder(activity.getString(R.string.many_apps)).append(" (").append(row.apps.length).append(")").toString());
            viewHolder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        viewHolder.icon.setTag(row.apps);
        // Set again below when the row has data, where a zero lastActivity hides it.
        viewHolder.lastActivity.setVisibility(row.hasData() ? View.VISIBLE : View.GONE);
        viewHolder.bigData.setVisibility(row.bigData ? View.VISIBLE : View.INVISIBLE);
        viewHolder.recentData.setVisibility(row.recent ? View.VISIBLE : View.INVISIBLE);

        // Shows totalBytes (home, roaming and Wi-Fi together) and activeBytes (the counter for the
        // interface currently set in ProtectorSettings).
        if (row.hasData()) {
            final UidTraffic data = row.traffic;

            final long lastActivity = data.lastActivity;
            viewHolder.lastActivity.setVisibility((lastActivity == 0) ? View.GONE : View.VISIBLE);
            viewHolder.lastActivity.setText(this.dateFormat.format(new Date(lastActivity)));

            viewHolder.mobileTotal.setText(RoamingNotifications.formatSize(data.totalBytes()));
            viewHolder.mobileSupervised.setText(RoamingNotifications.formatSize(data.activeBytes()));
        } else {
            viewHolder.mobileTotalParent.setVisibility(View.GONE);
            viewHolder.mobileSupervisedParent.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change notice re-runs the filter instead of redrawing at once. publishResults
        // calls the base implementation directly, because calling this override there would start
        // the filter again without end.
        this.getFilter().filter(this.emptyQuery.text);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // filter.filter() runs performFiltering on a worker thread

    @Override
    public Filter getFilter() {
        // Built once on first use and then reused, so the comparator is created only once.
        if (this.filter != null) {
            return this.filter;
        }

        this.filter = new Filter() {

            private Comparator<UidRow> comparator = new Comparator<UidRow>() {
                @Override
                public int compare(UidRow row1, UidRow row2) {
                    // Rows with traffic come first, sorted by active bytes and then total bytes,
                    // both descending. Rows without traffic come last, sorted by ascending uid.
                    // Example: active 5 MB sorts before 2 MB; with equal active bytes, a total of
                    // 9 MB sorts before 4 MB.
                    if (!row1.hasData() && row2.hasData()) {
                        return +1;
                    } else if (row1.hasData() && !row2.hasData()) {
                        return -1;
                    } else if (row1.hasData() && row2.hasData()) {
                        final UidTraffic data1 = row1.traffic;
                        final UidTraffic data2 = row2.traffic;
                        final int comparison = Long.valueOf(data2.activeBytes()).compareTo(data1.activeBytes());

                        if (comparison != 0) {
                            return comparison;
                        }
                        return Long.valueOf(data2.totalBytes()).compareTo(data1.totalBytes());
                    }

                    return row1.uid - row2.uid;
                }
            };

            @Override
            @SuppressWarnings(value = "unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both groups are cleared first, so an empty result leaves the list empty.
                TrafficListAdapter.this.groups[0].clear();
                TrafficListAdapter.this.groups[1].clear();

                // count holds the number of rows before the split, so zero means both lists are
                // empty.
                if (results != null && results.count > 0) {
                    TrafficListAdapter.this.groups[0].addAll(((List<UidRow>[]) results.values)[0]);
                    TrafficListAdapter.this.groups[1].addAll(((List<UidRow>[]) results.values)[1]);
                }

                TrafficListAdapter.super.notifyDataSetChanged();
            }

            // create list of filtered, sorted rows
            // move up to 5 top rows above 100 kB into the first group

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint is treated like the empty one, which matches every row.
                if (constraint == null) {
                    constraint = "";
                }

                List<UidRow> list = new ArrayList<UidRow>();

                // Reads uids and trafficByUid under the same adapter lock that updateTraffic and
                // clearTraffic hold, so this worker thread never sees a half-done update.
                synchronized (TrafficListAdapter.this) {
                    for (int uid : uids.toArray()) {
                        final Collection<ApplicationInfo> apps =
                                (appsByUid == null) ? null : TrafficListAdapter.this.appsByUid.get(uid);
                        final UidTraffic data = TrafficListAdapter.this.trafficByUid.get(uid);

                        // Skips uids with no app entry and uids that fail the query.
                        if (apps == null || !matches(constraint.toString(), data, apps)) {
                            continue;
                        }

                        // bigData is set when active bytes exceed 1048576 (1 MiB); recent is set
                        // when the uid is in excludedUids.
                        final UidRow row = new UidRow(uid, data, (apps != null) ? apps.toArray(new ApplicationInfo[apps.size()])
                                : new ApplicationInfo[0], (data.activeBytes() > 1048576), TrafficListAdapter.this.excludedUids.contains(uid));
                        list.add(row);
                    }
                }

                Collections.sort(list, this.comparator);

                final FilterResults results = new FilterResults();
                // Counted before the split, so the figure covers the rows of both groups.
                results.count = list.size();
                results.values = new List[2];

                List<UidRow> simpleList = new ArrayList<UidRow>();

                // Up to five leading rows move to group 0 while their active bytes exceed 102400
                // (100 KiB). Each pass checks the current head of the list. Rows are ordered by
                // descending active bytes, so once the head fails, later passes see the same head
                // and move nothing. Example: heads of 300 KiB, 150 KiB and 40 KiB move the first
                // two, and the 40 KiB row leads group 1.
                int simpleLimit = Math.min(5, list.size());

                for (int i = 0; i < simpleLimit; ++i) {
                    if (list.get(0).traffic.activeBytes() > 100 * 1024) {
                        simpleList.add(list.remove(0));
                    }
                }

                ((List<UidRow>[]) results.values)[0] = simpleList;
                ((List<UidRow>[]) results.values)[1] = list;

                return results;
            }

            // An empty query matches everything. Otherwise a row matches when the query is a
            // case-sensitive substring of the traffic's package name, or of any app's package name
            // or label.
            private boolean matches(CharSequence constraint, UidTraffic data, Collection<ApplicationInfo> apps) {
                if ("".equals(constraint)) {
                    return true;
                }

                if (data != null && data.descriptor.packageName.contains(constraint)) {
                    return true;
                }

                for (final ApplicationInfo app : apps) {
                    final CharSequence labelSequence = TrafficListAdapter.this.packageManager.getApplicationLabel(app);
                    final String label = (labelSequence == null) ? null : labelSequence.toString();
                    if (app.packageName.contains(constraint) || (label != null && label.contains(constraint))) {
                        return true;
                    }
                }

                return false;
            }
        };
        return this.filter;
    }

    /**
     * Adds or replaces the traffic for each uid and records the uid, then refreshes through the
     * filter. Uids missing from usageList keep their earlier data.
     */
    public synchronized void updateTraffic(Collection<UidTraffic> usageList) {
        for (final UidTraffic data : usageList) {
            this.trafficByUid.put(data.descriptor.uid, data);
            this.uids.addIfAbsent(data.descriptor.uid);
        }

        this.getFilter().filter(this.emptyQuery.text);
        notifyDataSetChanged();
    }

    /**
     * Caches the view lookups for one recycled child view.
     */
    private final class ChildViewHolder {
        TextView name;
        TextView lastActivity;
        TextView mobileTotal;
        TextView mobileSupervised;
        View mobileTotalParent;
        View mobileSupervisedParent;
        ImageView icon;
        ImageView bigData;
        ImageView recentData;
    }

    /**
     * One list row built by performFiltering. traffic may be null, which hasData reports and both
     * the comparator and getChildView check.
     */
    private static final class UidRow {
        final int uid;
        final UidTraffic traffic;
        final ApplicationInfo[] apps;
        final boolean bigData;
        final boolean recent;

        public UidRow(int uid, UidTraffic traffic, ApplicationInfo[] apps, boolean bigData, boolean fresh) {
            this.uid = uid;
            this.traffic = traffic;
            this.apps = apps;
            // The package that isOrange checks never gets the big-data or recent flag, whatever
            // values are passed in.
            this.bigData = !isOrange(traffic) && bigData;
            this.recent = !isOrange(traffic) && fresh;
        }

        private static boolean isOrange(UidTraffic data) {
            return "com.welrira.Orange".equals(data.descriptor.packageName);
        }

        public boolean hasData() {
            return this.traffic != null;
        }
    }

    private final class SearchQuery {
        String text;
        {
            this.text = "";
        }
    }

}
