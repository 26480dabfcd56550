package com.welrira.ui.location.warnings;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.welrira.settings.DefaultRegistry;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.WarningsSoundsSetingsDetailsActivity;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sound settings' warning groups come from the server's warning types, and switching one off
 * silences that type where the warnings are checked (WarningManager), not the others.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningSoundsRulesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static Preference entry(PreferenceActivity screen, String title) {
        for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
            if (title.equals(String.valueOf(screen.getPreferenceScreen().getPreference(i).getTitle()))) {
                return screen.getPreferenceScreen().getPreference(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void warningGroupSwitchedOffIsSilenced() throws Exception {
        MainMenuActivity menu = run.home();
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_SETTINGS);
        SettingsPreferenceActivity hub = run.open(run.started(SettingsPreferenceActivity.class));
        PreferenceActivity sound = run.open(entry(hub, "Settings sounds").getIntent());
        WarningsSoundsSetingsDetailsActivity groups = run.open(entry(sound, "Warnings").getIntent());
        WarningManager warnings = new WarningManager(new DefaultRegistry(run.app));
        assertTrue(warnings.isWarningTypeEnabled(2));

        ListView list = groups.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StartedApp.texts(list.getAdapter().getView(i, null, list)).startsWith("Police\n")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertFalse(warnings.isWarningTypeEnabled(2));
        assertTrue(warnings.isWarningTypeEnabled(1));
    }
}
