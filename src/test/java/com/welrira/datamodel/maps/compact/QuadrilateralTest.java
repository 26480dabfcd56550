package com.welrira.datamodel.maps.compact;

import static org.junit.Assert.assertEquals;

import com.welrira.datamodel.GridPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A turned screen's area: as a box it reaches the outermost of the four corners on each side.
 */
@RunWith(RobolectricTestRunner.class)
public class QuadrilateralTest {

    @Test
    public void boxCoversAllFourCornersOfATurnedView() {
        Quadrilateral area = new Quadrilateral(new GridPoint(52.10, 21.00), new GridPoint(52.20, 21.30),
                new GridPoint(51.90, 20.90), new GridPoint(52.00, 21.20));

        assertEquals(51.90, area.getMinLat(), 1e-4);
        assertEquals(52.20, area.getMaxLat(), 1e-4);
        assertEquals(20.90, area.getMinLon(), 1e-4);
        assertEquals(21.30, area.getMaxLon(), 1e-4);
    }
}
