/*
 * Precomputes simplified versions of a route for even zoom levels, each a list of level points
 * picked by index from the full point list. The zoom-16 list comes from simplifying all points
 * with that zoom's tolerance. Each lower level is derived from the previous level's indices, and
 * levelsFor looks a list up by zoom.
 */
package com.welrira.opengl;

import android.util.SparseArray;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.map.shapes.LevelPoint;
import com.welrira.geometry.ParallelSimplifier;
import com.welrira.geometry.PolylineSimplifier;
import com.welrira.services.navigation.PointSource;
import com.welrira.services.navigation.Positioner;
import com.welrira.utils.MappedIndexList;

import java.util.List;

public final class RouteLevelIndex implements Positioner {

    /**
     * Keyed by zoom; only the even zooms from 16 down to 2 are filled.
     */
    private final SparseArray<List<LevelPoint>> levelLists = new SparseArray<>();

    public RouteLevelIndex(PointSource routeChain) {
        List<GridPoint> points = routeChain.getPoints();
        RoutePointMapper provider = new RoutePointMapper(routeChain);
        byte zoom = 16;
        // Indices of the points kept at zoom 16.
        int[] indices = PolylineSimplifier.simplify(points, ParallelSimplifier.toleranceForZoom((byte) 16));
        int count = indices.length;
        // Each lower zoom level further compacts the indices kept for the previous level
        while (true) {
            int[] tmp = new int[count];
            // Copies the first count indices because compactIndices works on the same array for
            // the next level.
            System.arraycopy(indices, 0, tmp, 0, count);
            levelLists.put(zoom, new MappedIndexList<>(provider.atZoom(zoom), tmp));
            zoom -= 2;
            // Stops after zoom 2 is stored, so eight levels exist: 16, 14, 12, 10, 8, 6, 4 and 2.
            if (zoom < 2) {
                return;
            }
            count = PolylineSimplifier.compactIndices(points, indices, count, ParallelSimplifier.toleranceForZoom(zoom));
        }
    }

    /**
     * Odd zooms and zooms outside 2..16 have no entry, so SparseArray returns null for them.
     */
    @Override public List<LevelPoint> levelsFor(byte zoom) {
        return levelLists.get(zoom);
    }
}
