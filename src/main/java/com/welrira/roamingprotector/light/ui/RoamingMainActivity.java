package com.welrira.roamingprotector.light.ui;

import android.app.ExpandableListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.welrira.legacy.R;
import com.welrira.roamingprotector.light.NetworkStatsListener;
import com.welrira.roamingprotector.light.RoamingService;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;

import java.util.Collection;

/**
 * Main screen of the roaming protector: the per-app traffic list that RoamingService feeds, the
 * roaming total in the title, and the protector settings in the menu. Tapping an app opens its
 * system settings.
 */
public class RoamingMainActivity extends ExpandableListActivity implements NetworkStatsListener, ServiceConnection {

    private TrafficListAdapter adapter;
    private RoamingService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new TrafficListAdapter(this);
        setListAdapter(this.adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(RoamingService.createIntent(this), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        if (this.service != null) {
            this.service.setListener(null);
            this.service = null;
        }
        unbindService(this);
        super.onStop();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.service = RoamingService.fromBinder(binder);
        if (this.service != null) {
            this.service.setListener(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    @Override
    public void onStatsChanged(final Collection<UidTraffic> stats, final int[] recentUids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.excludedUids.values = recentUids;
                adapter.updateTraffic(stats);
            }
        });
    }

    @Override
    public void onTotalsChanged(long mobile, final long supervised) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(getString(R.string.protector_service_title) + " " + RoamingNotifications.formatSize(supervised));
            }
        });
    }

    @Override
    public void onAppsChanged(final SparseArray<Collection<ApplicationInfo>> appsByUid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.appsByUid = appsByUid;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        final ApplicationInfo[] apps = (ApplicationInfo[]) v.findViewById(R.id.icon).getTag();
        if (apps.length > 0) {
            RoamingNotifications.openAppSettings(this, apps[0].packageName);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
