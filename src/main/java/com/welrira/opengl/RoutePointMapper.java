package com.welrira.opengl;

import com.welrira.datamodel.map.shapes.LevelPoint;
import com.welrira.services.navigation.PointSource;
import com.welrira.utils.MappedIndexList;

/**
 * Turns indexes into a route section's points into the points kept at a zoom level.
 */
final class RoutePointMapper {

    private final PointSource source;

    RoutePointMapper(PointSource source) {
        this.source = source;
    }

    final MappedIndexList.Mapper<LevelPoint> atZoom(final byte zoom) {
        return new MappedIndexList.Mapper<LevelPoint>() {
            @Override
            public LevelPoint map(int index) {
                return new LevelPoint(index, source.getPoints().get(index), zoom);
            }
        };
    }
}
