package com.welrira.ui.utils;

import android.text.format.DateFormat;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.DepartureInfo;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.utils.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointListItemFactoryTest {

    /** A stop as the wire carries it: written, then read back in the dict form. */
    private static PublicTransportStop stop(String name, int type, int action, String line, long time) throws IOException {
        TypedBundle bundle = new TypedBundle();
        bundle.put("name", name);
        bundle.put("type", (short) type);
        bundle.put("action", (short) action);
        bundle.put("location", GridPoint.fromCoords(1000, 2000).pack());
        bundle.put("departure", new DepartureInfo(time, line));
        TypedBundle wire = new TypedBundle();
        wire.put("stop", bundle);
        TypedBundle read = new StorageReader(new ByteArrayInputStream(new StorageWriter(wire).bytes), null).readDict();
        return new PublicTransportStop(read.getBundle("stop"));
    }

    @Test
    public void getOffStopGivesItsTimeWithTheDataOfTheStopAfterIt() throws IOException {
        PublicTransportStop[] stops = {
                stop("Central", 3, 1, "Tram 4", 3600000L),
                stop("Park", 2, 0, "Bus 12", 7200000L),
                stop("Zoo", 2, 0, "Bus 15", 10800000L) };

        List<PointListItem> items = new PointListItemFactory(RuntimeEnvironment.application).fromTransportItems(stops);

        assertEquals(2, items.size());
        assertEquals("Bus 12", items.get(0).label);
        assertEquals("Park(2)", items.get(0).underLabel);
        assertEquals(FormatUtils.formatClock(3600000L, DateFormat.is24HourFormat(RuntimeEnvironment.application)), items.get(0).underIconLabel);
        assertEquals("Bus 15", items.get(1).label);
    }
}
