package com.welrira.services.core;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule the automatic day/night switch rests on: a manual choice holds against automatic
 * changes for 12 hours, an automatic answer that agrees with the state ends the hold, and the
 * switching setting turns automatic changes off.
 */
@RunWith(RobolectricTestRunner.class)
public class DayNightTimeManagerTest {

    @Test
    public void manualChoiceHoldsAgainstAutomaticChangesUntilAnAgreeingAnswer() {
        DefaultRegistry settings = new DefaultRegistry(RuntimeEnvironment.getApplication());
        settings.putBoolean(RegistryKeys.NIGHT_VISION, false);
        DayNightTimeManager manager = new DayNightTimeManager(settings);
        final List<Boolean> told = new ArrayList<>();
        manager.addListener(told::add);

        // The user picks night; the server's "day" does not undo it.
        manager.setDayTime(false, true);
        manager.setDayTime(true, false);
        assertFalse(manager.isDay());
        assertTrue(settings.getBoolean(RegistryKeys.NIGHT_VISION));
        // An automatic "night" agrees and ends the hold: the next "day" switches.
        manager.setDayTime(false, false);
        manager.setDayTime(true, false);
        assertTrue(manager.isDay());
        assertEquals(List.of(false, true), told);

        // With automatic switching off only the user switches.
        settings.putBoolean(RegistryKeys.DAY_NIGHT_SWITCHING, false);
        manager.setDayTime(false, false);
        assertTrue(manager.isDay());
    }
}
