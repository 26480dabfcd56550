package com.welrira.services.core;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.welrira.configuration.AppConfiguration;
import com.welrira.light.daynightdetector.predictors.DayNightModels;
import com.welrira.net.protocol.objects.SampleStatistics;
import com.welrira.net.protocol.objects.StatisticsList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.services.ProvideSettingsManagerStorageProviderFactory;
import com.welrira.services.ServicesModule;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Day and night from the light sensor (a developer build's switch): the service's day/night
 * state hears the sensor, a dark reading against the light levels learned turns it to night, and
 * the night mode setting follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorDayNightTest {

    @After
    public void switchOff() {
        AppConfiguration.enabled = false;
    }

    private static StatisticsList model(double mean, double variance, int size) {
        return new StatisticsList(new SampleStatistics(mean, variance, size), new RevisionDigest(null, -1, new byte[0]));
    }

    @Test
    public void darkReadingTurnsTheServiceToNightAndTheNightModeSettingFollows() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfiguration.enabled = true;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Light levels learned before: about 400 lx by day, 10 lx by night.
        ProvideSettingsManagerStorageProviderFactory.create(new ServicesModule()).get()
                .saveStorage(app, ManagerBinding.LIGHT_PREDICTION, new DayNightModels(model(400, 60000, 300), model(10, 2400, 600)));
        DefaultRegistry settings = new DefaultRegistry(app);
        settings.putBoolean(RegistryKeys.NIGHT_VISION, false);
        ContextService service = Robolectric.buildService(ContextService.class).create().get();
        assertTrue(service.dayNightManager.isDay());

        SensorEvent dark = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_LIGHT))
                .setValues(new float[] {3f}).setTimestamp(1L).build();
        shadowOf(sensors).sendSensorEventToListeners(dark);
        ShadowLooper.idleMainLooper();

        assertFalse(service.dayNightManager.isDay());
        assertTrue(settings.getBoolean(RegistryKeys.NIGHT_VISION));
        service.dayNightManager.clearListeners();
    }
}
