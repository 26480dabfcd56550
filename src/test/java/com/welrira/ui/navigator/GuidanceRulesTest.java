package com.welrira.ui.navigator;

import android.app.Application;

import com.welrira.audio.PhraseBatch;
import com.welrira.audio.PhrasePlayer;
import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.Phrase;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.map.MapHost;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteRulesTestData;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.model.RouteProgressModel;
import com.welrira.ui.model.SpeedLimitModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the guidance rests on: at which distances a turn is announced, and when a speeding
 * warning is given.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidanceRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A route north from 52.0, 21.0 with a point every 0.001 degrees (111 m), a waypoint at its
     * ends and a right turn at the given point.
     */
    public static RouteDefinition northRoute(int points, int turnAt) {
        GeoPoint[] landmarks = new GeoPoint[points];
        for (int i = 0; i < points; i++) {
            landmarks[i] = new GridPoint(52.0 + 0.001 * i, 21.0);
        }
        TypedBundle cue = new TypedBundle();
        cue.put("turn", (byte) 4);
        TypedBundle route = new TypedBundle();
        route.put("route.token", new NetLocation(new RevisionDigest(new byte[] { 7 })));
        route.put("landmarks", new LandmarkList(landmarks));
        route.put("elements", new TypedBundle[] { element(0, "waypoint", new Waypoint(new PointLocation(new GridPoint(landmarks[0])))),
                element(turnAt, "cue", cue), element(points - 1, "waypoint", new Waypoint(new PointLocation(new GridPoint(landmarks[points - 1])))) });
        TypedBundle matches = new TypedBundle();
        matches.put("types", new byte[points]);
        route.put("matches", matches);
        route.put("length", (points - 1) * 111);
        route.put("time", (points - 1) * 8);
        return new RouteDefinition(1, RouteRulesTestData.declaration(2, null), new RouteData(route), 0);
    }

    private static TypedBundle element(int index, String kind, Object payload) {
        TypedBundle element = new TypedBundle();
        element.put("index", index);
        if (payload instanceof TypedBundle) {
            element.put(kind, (TypedBundle) payload);
        } else {
            element.put(kind, (Waypoint) payload);
        }
        return element;
    }

    /** What a fresh voice guide says of the turn at that distance (km) and speed (km/h). */
    private VoiceInstruction promptAt(double distance, float speed) {
        final RouteDefinition route = northRoute(20, 10);
        MapHost navigating = (MapHost) Proxy.newProxyInstance(MapHost.class.getClassLoader(), new Class<?>[] { MapHost.class },
                (proxy, method, args) -> method.getName().equals("isRouteMode") ? Boolean.TRUE
                        : method.getName().equals("getCurrentRoute") ? route : null);
        final List<VoiceInstruction> said = new ArrayList<>();
        PhrasePlayer player = new PhrasePlayer() {
            @Override public void speak(PhraseBatch phrases, int priority) { said.add(phrases.phrases[0]); }
            @Override public void speakSingle(VoiceInstruction instruction) { said.add(instruction); }
        };
        ManeuverVoiceGuide guide = new ManeuverVoiceGuide(phrase -> false, navigating, player, new DefaultRegistry(app));
        guide.enabled = true;
        RouteElement turn = route.findStopAt(10);
        guide.onRoutesUpdated(new RouteStop[] { new RouteStop(route, 9, turn, distance) }, speed);
        return said.isEmpty() ? null : said.get(0);
    }

    @Test
    public void turnIsAnnouncedNearTheDistanceStepsWithATimeLeadAndWhenImminent() {
        // Standing still: 1 km is announced within its tolerance (about 55 m), 900 m is not.
        assertEquals(new VoiceInstruction(Phrase._1000_METRES, Phrase.TURN_RIGHT, Phrase.EMPTY), promptAt(1.02, 0f));
        assertNull(promptAt(0.90, 0f));
        assertEquals(new VoiceInstruction(Phrase._300_METRES, Phrase.TURN_RIGHT, Phrase.EMPTY), promptAt(0.31, 0f));
        // At 90 km/h the prompt leads by 4 s (100 m): 1.1 km ahead is told as 1 km.
        assertEquals(new VoiceInstruction(Phrase._1000_METRES, Phrase.TURN_RIGHT, Phrase.EMPTY), promptAt(1.10, 90f));
        // Within 2 s of travel plus 40 m the turn is told without a distance.
        assertEquals(new VoiceInstruction(Phrase.EMPTY, Phrase.TURN_RIGHT, Phrase.EMPTY), promptAt(0.07, 72f));
        // Beyond 5 km nothing is said.
        assertNull(promptAt(5.2, 0f));
    }

    @Test
    public void speedingIsWarnedOnTheSecondUpdateOverTheThresholdAndOnceUntilItDrops() {
        DefaultRegistry settings = new DefaultRegistry(app);
        // Level 2: more than 10 km/h over the limit (kept as text, as the sound settings store it).
        settings.putString(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL, "2");
        SpeedWarningController<String> warning = new SpeedWarningController<>(settings, new SpeedLimitModel(), new RouteProgressModel());
        TypedBundle limit = new TypedBundle();
        limit.put("id", 1);
        limit.put("limit", 50f);
        limit.put("display.limit", 50);
        CompactMapEntry fifty = new CompactMapEntry(limit);

        assertFalse(warning.update("road", fifty, 58f));
        assertFalse(warning.update("road", fifty, 65f));
        assertTrue(warning.update("road", fifty, 66f));
        assertFalse(warning.update("road", fifty, 67f));
        // 5 km/h over is not past the threshold: the warning is armed again.
        assertFalse(warning.update("road", fifty, 55f));
        assertFalse(warning.update("road", fifty, 65f));
        assertTrue(warning.update("road", fifty, 65f));
    }
}
