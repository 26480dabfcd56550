package com.pellevio.geom;

import com.welrira.datamodel.GridPoint;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FPSphericalProjectionTest {

    @Test
    public void distancesAreKilometresAndAnglesClockwiseFromNorth() {
        assertEquals(111.19, FPSphericalProjection.distanceApproximated(52.0, 21.0, 53.0, 21.0), 0.01);
        assertEquals(55.6, FPSphericalProjection.longitudeDegreeLength(60.0), 0.1);
        // across the 180th meridian the short way round
        assertEquals(22.24, FPSphericalProjection.distanceApproximated(0.0, 179.9, 0.0, -179.9), 0.01);
        // longitude first in the four-number form
        assertEquals(Math.PI / 2, FPSphericalProjection.getRotationAngle(21.0, 52.0, 21.1, 52.0), 1e-9);
        assertEquals(Math.PI, Math.abs(FPSphericalProjection.getRotationAngle(21.0, 52.0, 21.0, 51.9)), 1e-9);
    }

    @Test
    public void moveAlongGoesMetresInTheDirectionGetRotationAngleGives() {
        GridPoint start = new GridPoint(52.0, 21.0);
        GridPoint moved = FPSphericalProjection.moveAlong(start, Math.PI / 4, 500);
        assertEquals(0.5, FPSphericalProjection.distanceApproximated(start, moved), 0.001);
        assertEquals(Math.PI / 4, FPSphericalProjection.getRotationAngle(start, moved), 0.001);
    }
}
