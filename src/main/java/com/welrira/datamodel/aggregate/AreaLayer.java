/*
 * Turns area shapes into flat-colored triangles for a static render layer, grouped in buckets
 * keyed by each shape's drawing layer. addGeometry resolves one color per shape through the tile
 * style, shifts the strip indices by the shape's vertex offset, and expands each strip into
 * triangles by its mode. getBuckets hands the buckets over in ascending layer order because they
 * sit in a sorted map.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.AreaShape;
import com.welrira.datamodel.maps.IndexStream;
import com.welrira.datamodel.maps.compact.CompactSource;
import com.welrira.datamodel.maps.compact.TileStyle;
import com.welrira.opengl.render.Batch;
import com.welrira.opengl.render.BatchList;
import com.welrira.opengl.render.ShapeVertex;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class AreaLayer extends GeometryLayer {
    private final SortedMap<Integer, TriangleBucket> buckets;

    public AreaLayer(CompactSource source, TileStyle mapTypeId, GeoPoint origin) {
        super(source, mapTypeId, new OriginOffset(origin));

        this.buckets = new TreeMap<Integer, TriangleBucket>();
    }

    /**
     * Renders a set of areas into the layer.
     */
    final void addGeometry(AreaShape definiton) {
        // A bucket is created the first time a layer number appears and is reused for every later
        // shape on that layer.
        TriangleBucket bucket = this.buckets.get(definiton.getLayer());

        if (bucket == null) {
            this.buckets.put(definiton.getLayer(), bucket = new TriangleBucket());
        }

        // Added to every index read from the strips, so all triangles of this shape refer to
        // vertices through the same offset.
        final int offset = this.vertexOffset(definiton.getVertexBlock());

        final int typeId = definiton.getTypeId();
        final Integer color = this.style.colorOf(this.source.resolveType(typeId));

        final IndexStream edges = definiton.getStrips();

        // The first two indices of each strip go into y0 and x0, and every later index closes a
        // triangle with them. The mode decides which two vertices the next triangle keeps. i and
        // flipped start afresh for each strip.
        while (edges.hasStrip()) {
            final int p = edges.stripMode();
            int i = 0;
            boolean flipped = false;

            int x0 = 0;
            int y0 = 0;

            while (edges.hasIndex()) {
                final int x = edges.index() + offset;
                final int next = i + 1;

                if (i == 0) {
                    y0 = x;
                    i = next;
                } else if (i == 1) {
                    x0 = x;
                    i = next;
                } else {
                    // All three vertices get the same color. Swapping the first two when flipped
                    // keeps the winding consistent: strip indices a, b, c, d give triangles (a, b,
                    // c) and then (c, b, d).
                    bucket.addTriangle(
                        color,
                        flipped ? x0 : y0,
                        color,
                        flipped ? y0 : x0,
                        color, x);

                    switch (p) {
                        case 4: {
                            // separate triangles
                            i = 0;
                            break;
                        }

                        case 5: {
                            // triangle strip: winding alternates
                            flipped = !flipped;
                            y0 = x0;
                            x0 = x;
                            i = next;
                            break;
                        }

                        case 6: {
                            // triangle fan: first vertex stays
                            x0 = x;
                            i = next;
                            break;
                        }

                        default: {
                            i = next;
                            break;
                        }
                    }
                }

                edges.nextIndex();
            }

            edges.nextStrip();
        }
    }

    @Override
    public final BatchList<ShapeVertex> getBuckets() {
        // The bucket list is copied at this point, so buckets added by later addGeometry calls do
        // not appear in the returned list.
        final List<TriangleBucket> buckets = new ArrayList<TriangleBucket>(this.buckets.values());

        return new BatchList<ShapeVertex>() {
            @Override
            public final int size() {
                return buckets.size();
            }

            @Override
            public final Batch<ShapeVertex> get(int i) {
                return (Batch<ShapeVertex>) buckets.get(i);
            }
        };
    }

    @Override
    public final boolean isStatic() {
        return true;
    }
}
