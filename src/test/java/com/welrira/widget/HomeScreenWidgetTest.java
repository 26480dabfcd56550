package com.welrira.widget;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.widget.cache.CacheUpdater;
import com.welrira.widget.cache.RouteCacheStore;
import com.welrira.widget.exported.WidgetEntryPointActivity;
import com.welrira.widget.providers.WelriRaWidgetProvider;
import com.welrira.widget.service.CacheEntry;
import com.welrira.widget.service.RouteInfo;
import com.welrira.widget.service.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: its lists show the recent and the favourite places with the cached
 * route time from the widget's last fix, a tapped row starts navigation there through the widget's
 * entry screen, and its search button opens the map search from the home menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenWidgetTest {

    @Test
    public void listsShowPlacesWithCachedTimesRowStartsNavigationSearchOpensMapSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FavoriteLocation officePlace = new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.23, 21.01))));
        long office = GridPoint.from(officePlace.location.getLocationNode()).pack();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            ContextService service = running.startService();
            service.addRecentLocation(officePlace);
            service.session.settings.userLocations.addWithName(new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(50.06, 19.94)))), "Grandma");
            // The widget's last fix and the route time cached for the office from there.
            new DefaultRegistry(app).putLong(RegistryKeys.LAST_WIDGET_LOCATION, new GridPoint(52.40, 16.92).pack());
            RouteCacheStore.INSTANCE.saveEntries(Collections.singletonList(new Pair<>(office, new RouteInfo("3 h 5 min", "via A2"))), app);

            AppWidgetManager widgets = AppWidgetManager.getInstance(app);
            int widgetId = shadowOf(widgets).createWidget(WelriRaWidgetProvider.class, R.layout.widget_layout);
            View widget = shadowOf(widgets).getViewFor(widgetId);
            // The full widget keeps its fix and its route times fresh with two periodic jobs
            // (Android makes the 5-minute one 15 minutes, its least period).
            List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
            assertEquals(2, jobs.size());
            assertTrue(jobs.stream().anyMatch(job -> job.isPeriodic() && CacheUpdater.class.getName().equals(job.getService().getClassName())));

            WidgetService listService = Robolectric.buildService(WidgetService.class).create().get();
            RemoteViewsService.RemoteViewsFactory recent = listService.onGetViewFactory(WidgetService.createRecentIntent(app));
            // The places are saved in the background.
            for (int i = 0; i < 100 && recent.getCount() < 2; i++) {
                Thread.sleep(50);
                recent.onDataSetChanged();
            }
            recent.onCreate();
            assertEquals(2, recent.getCount());
            RemoteViews officeViews = recent.getViewAt(0);
            View officeRow = officeViews.apply(app, null);
            if (((TextView) officeRow.findViewById(R.id.name)).getText().toString().startsWith("Grandma")) {
                officeViews = recent.getViewAt(1);
                officeRow = officeViews.apply(app, null);
            }
            assertEquals("3 h 5 min", ((TextView) officeRow.findViewById(R.id.travel_time)).getText().toString());
            assertEquals("via A2", ((TextView) officeRow.findViewById(R.id.description)).getText().toString());

            RemoteViewsService.RemoteViewsFactory favourites = listService.onGetViewFactory(WidgetService.createFavoritesIntent(app));
            assertEquals(1, favourites.getCount());
            View grandmaRow = favourites.getViewAt(0).apply(app, null);
            assertTrue(((TextView) grandmaRow.findViewById(R.id.name)).getText().toString().startsWith("Grandma"));
            assertEquals(View.GONE, grandmaRow.findViewById(R.id.description).getVisibility());

            // A tap on the office row: the list's template intent filled in with the row's place.
            Intent fillIn = fillInIntent(officeViews);
            Intent tap = WidgetEntryPointActivity.createIntent(app);
            tap.fillIn(fillIn, 0);
            WidgetEntryPointActivity entry = Robolectric.buildActivity(WidgetEntryPointActivity.class, tap).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && (next = shadowOf(entry).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The home menu goes on to the map screen, which navigates to the route already asked.
            assertEquals(MainMenuActivity.PROCEED_ACTION, next.getAction());
            Intent map = next.getParcelableExtra("extra.action.intent");
            assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(MapViewActivity.ACTION_DOWNLOAD_AND_NAVIGATE, map.getAction());
            assertTrue(map.getBooleanExtra("extra.exported", false));
            assertEquals(office, GridPoint.from(service.mapManager.getRouteRequest().path.iterator().next().getLocationNode()).pack());

            widget.findViewById(R.id.search).performClick();
            Intent search = shadowOf(app).getNextStartedActivity();
            assertEquals(MainMenuActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(MainMenuActivity.PROCEED_ACTION, search.getAction());
            assertEquals(MapViewActivity.ACTION_SEARCH, search.<Intent>getParcelableExtra("extra.action.intent").getAction());
        }
    }

    @Test
    public void routeTimeCachedMoreThanFiveMinutesAgoIsDueForARefresh() {
        Application app = RuntimeEnvironment.getApplication();
        new DefaultRegistry(app).putLong(RegistryKeys.LAST_WIDGET_LOCATION, new GridPoint(52.40, 16.92).pack());
        long office = new GridPoint(52.23, 21.01).pack();
        // Cached 900 s after boot; ten minutes later the clock has one digit more.
        SystemClock.setCurrentTimeMillis(900_000L);
        RouteCacheStore.INSTANCE.saveEntries(Collections.singletonList(new Pair<>(office, new RouteInfo("3 h 5 min", "via A2"))), app);
        SystemClock.setCurrentTimeMillis(1_500_000L);

        CacheEntry[] due = RouteCacheStore.INSTANCE.loadEntries(app);
        assertEquals(1, due.length);
        assertEquals(office, due[0].location.pack());
    }

    /**
     * The fill-in intent that the row's views carry for the list's click template (the launcher
     * merges it into the template when the row is tapped).
     */
    private static Intent fillInIntent(RemoteViews row) {
        // The factory reuses one RemoteViews for every row, so the row's own setting is the last.
        Intent fillIn = null;
        for (Object action : ReflectionHelpers.<List<?>>getField(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                fillIn = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        return fillIn;
    }
}
