package com.welrira.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.core.IntentsHandlerActivity;
import com.welrira.ui.activity.menus.stats.NicknameStatsActivity;
import com.welrira.ui.activity.menus.stats.PzuStatsActivity;
import com.welrira.ui.activity.misc.NicknameInducementActivity;
import com.welrira.view.NicknameEditor;
import com.welrira.ui.activity.menus.stats.StatsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My points from my track and reports, my place in the ranking, and the details
 * of the reports entry, from the statistics link of a push notification; the nickname the home
 * menu asks for, stored from the statistics screen; the partner programme's statistics screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        Accounts.Account me = run.server.accounts().get(run.account.id);
        me.nickname = "driver1";
        me.metres = 12345;
        me.reports = 2;
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static ListView listWith(View view, String text) {
        if (view instanceof ListView && view.isShown()) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (StartedApp.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    return list;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pointsRankingAndDetails() throws Exception {
        run.home();
        // This flavour's drawer has no statistics entry: they open from the push notification's link.
        run.open(new Intent(run.app, IntentsHandlerActivity.class).setAction("action.stats"));
        NicknameStatsActivity stats = run.open(run.started(NicknameStatsActivity.class));
        View screen = stats.getWindow().getDecorView();
        StartedApp.waitFor(() -> listWith(screen, "32 Pts") != null && listWith(screen, "driver1") != null);
        ListView points = listWith(screen, "32 Pts");
        assertEquals(points, listWith(screen, "12.3 km\n12 points\n"));
        assertTrue(StartedApp.texts(listWith(screen, "driver1")).startsWith("1\ndriver1\n32\n"));

        int row = 0;
        while (!StartedApp.texts(points.getAdapter().getView(row, null, points)).equals("2 sent\n20 points\n")) {
            row++;
        }
        points.performItemClick(points.getAdapter().getView(row, null, points), row, row);
        StatsDetailsActivity details = run.open(run.started(StatsDetailsActivity.class));
        StartedApp.waitFor(() -> details.findViewById(R.id.no_details_info).isShown());
        assertEquals("Reports\nNo thanks received\n", StartedApp.texts(details.getWindow().getDecorView()));
    }

    @Test
    public void nicknameAskedFromTheHomeMenuIsStoredAfterARefusalAndARefresh() throws Exception {
        run.server.accounts().get(run.account.id).nickname = null;
        run.server.accounts().create().nickname = "Taken";
        run.home();
        // The fourth start, past the home menu's tutorial: the nickname prompt.
        PersistentRegistry persistent = new PersistentRegistry(run.app);
        persistent.putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, 3);
        persistent.putBoolean(PersistentRegistryKeys.ASK_FOR_NICKNAME, true);
        run.home();
        NicknameInducementActivity prompt = run.open(run.started(NicknameInducementActivity.class));
        String store = run.app.getString(R.string.store_nick);
        StartedApp.tap(prompt.getWindow().getDecorView(), store);
        NicknameStatsActivity stats = run.open(run.started(NicknameStatsActivity.class));
        View screen = stats.getWindow().getDecorView();
        NicknameEditor editor = stats.findViewById(R.id.nickname);

        // Another account's nickname is refused; the screen offers a refresh.
        StartedApp.waitFor(() -> stats.findViewById(R.id.nicknameLayout).isShown());
        editor.nicknameField.setText("Taken");
        StartedApp.tap(screen, store);
        StartedApp.waitFor(() -> stats.findViewById(R.id.statsRefresh).isShown());
        assertEquals("The nickname Taken is taken", ShadowToast.getTextOfLatestToast());
        StartedApp.tap(stats.findViewById(R.id.statsRefresh));
        StartedApp.waitFor(() -> stats.findViewById(R.id.nicknameLayout).isShown());

        editor.nicknameField.setText("Driver7");
        StartedApp.tap(screen, store);
        StartedApp.waitFor(10000, () -> listWith(screen, "Driver7") != null);
        assertEquals("Driver7", run.server.accounts().get(run.account.id).nickname);
    }

    @Test
    public void partnerProgrammeStatsOpenWithTheirTabs() throws Exception {
        run.home();
        // The account takes part in the partner programme (the variant a service code sets).
        new PersistentRegistry(run.app).putString(PersistentRegistryKeys.APP_VARIANT, PromoVariant.PZU.key);
        run.open(new Intent(run.app, IntentsHandlerActivity.class).setAction("action.stats"));
        PzuStatsActivity stats = run.open(run.started(PzuStatsActivity.class));
        ViewGroup tabs = stats.findViewById(R.id.tabs_container);
        StartedApp.waitFor(10000, () -> tabs.isShown() && tabs.getChildCount() > 1);
        StartedApp.tap(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) stats.findViewById(R.id.stats_pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
