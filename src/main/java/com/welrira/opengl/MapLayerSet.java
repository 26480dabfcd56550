/*
 * Builds GL-ready content for one map tile from its TileData: line labels, road-number texts, an
 * icon batch, and area and road vertex buffers. create first gathers labels from the secondary
 * line geometry, deduplicated by style and text. It sends styles 1 and 2 to TextLine construction
 * and style 4 to TexturedQuadMesh construction, and both reuse meshes for repeated texts. Vertex
 * positions are stored relative to the tile origin. getVersion reports the tile data's id.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.TileRequest;
import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.datamodel.aggregate.AlertItem;
import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.objects.LabelSpec;
import com.welrira.datamodel.aggregate.tiles.TileData;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.LandmarkItem;
import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.PointIterator;
import com.welrira.datamodel.maps.RouteObjectSource;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.ui.graphics.icons.IconStoreKind;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapLayerSet implements TileRequest {

    /**
     * Geographic length of one texture repeat along v, in the units of addSegment's length; a
     * segment 0.0025 long spans 2.5 repeats.
     */
    private static final double ROAD_TEXTURE_LENGTH = 0.001;

    public final TextLine[] routes;
    public final RenderBatch tiles;
    public final GlVertexBuffer[] markers;
    public final TexturedQuadMesh[] texts;
    /**
     * Id of the TileData, returned by getVersion.
     */
    final long id;
    final GlHandler options;
    final ScaledPointUniforms source;

    private MapLayerSet(ScaledPointUniforms source, long id,
                        GlHandler options, TextLine[] routes, TexturedQuadMesh[] texts, RenderBatch tiles,
                        GlVertexBuffer... markers) {
        this.source = source;
        this.options = options;
        this.markers = markers;
        this.routes = routes;
        this.texts = texts;
        this.tiles = tiles;
        this.id = id;
    }

    /**
     * Text labels must all have style 4, and line labels style 1 or 2. Anything else throws
     * IllegalArgumentException, and nothing is returned. markers holds the areas first, then the
     * roads.
     */
    public static MapLayerSet create(MapTile tile, TileData data, GlHandler options,
                                     TextAtlas lineAtlas, TextAtlas textAtlas, MapSpace source, TextStyleSet styleSet) {
        TileIdentifier tileId = tile.tileId;
        GridPoint origin = tileId.getOrigin();
        List<LabelSpec> lineLabels = new ArrayList<LabelSpec>();
        List<LabelSpec> textLabels = new ArrayList<LabelSpec>();
        // Labels come only from the secondary geometry, the same line list that buildRoads later
        // turns into road quads.
        collectLabels(data.getSecondaryGeometry(), lineLabels, textLabels);
        return new MapLayerSet(tile.renderState, data.getId(), options,
                buildRoutes(tileId, lineLabels, lineAtlas, styleSet),
                buildTexts(tileId, textLabels, textAtlas, styleSet),
                RenderBatch.createFromObjects(tileId, iconsOf(data.getObjects()), source),
                buildAreas(origin, data.getPrimaryGeometry(), data.getStyles()), buildRoads(origin, data.getSecondaryGeometry()));
    }

    /**
     * Each line with points offers up to three labels, all placed at the landmark at index size/2
     * (index 2 for both 5 and 4 points). Street names get style 1 and admin names style 2 in
     * lineLabels; road numbers get style 4 in textLabels.
     */
    private static void collectLabels(List<LineItem> lines, List<LabelSpec> lineLabels, List<LabelSpec> textLabels) {
        Set<String> seen = new HashSet<String>();
        for (LineItem line : lines) {
            LandmarkSet points = line.getGeometry();
            // A line without points has no middle landmark, so it yields no labels.
            if (points.size() == 0) {
                continue;
            }
            GeoPoint middle = points.getLandmark(points.size() / 2);
            addLabel(seen, lineLabels, 1, line.getStreetName(), middle);
            addLabel(seen, lineLabels, 2, line.getAdminName(), middle);
            addLabel(seen, textLabels, 4, line.getRoadNumber(), middle);
        }
    }

    private static void addLabel(Set<String> seen, List<LabelSpec> labels, int style, String text, GeoPoint location) {
        // The dedup key is style plus text. A street name and an admin name with equal text both
        // survive, but the same street name on a second line is dropped. Null or blank texts are
        // skipped.
        if (text != null && text.trim().length() > 0 && seen.add(style + text)) {
            labels.add(new LabelSpec(style, text, location));
        }
    }

    /**
     * Converts landmarks and route objects into icon objects and skips every other FeatureSource
     * kind, so the list can be shorter than the input.
     */
    private static List<IconObject> iconsOf(List<FeatureSource> objects) {
        List<IconObject> icons = new ArrayList<IconObject>(objects.size());
        for (FeatureSource object : objects) {
            if (object instanceof LandmarkItem) {
                LandmarkItem landmark = (LandmarkItem) object;
                String name = landmark.getName();
                // A null landmark name becomes an empty string.
                icons.add(new IconObject(PlaceFactory.named(landmark.getLocation(), name != null ? name : ""),
                        IconStoreKind.PLACE_CATEGORY, landmark.getType()));
            } else if (object instanceof RouteObjectSource) {
                Warning warning = ((RouteObjectSource) object).payload();
                icons.add(new IconObject(new AlertItem(warning), IconStoreKind.WARNING, warning.typeId));
            }
        }
        return icons;
    }

    /**
     * styles is indexed in step with areas, so it needs at least areas.size() entries. For each
     * part of an area's shape, the point indices are collected into part, and GeometryWriter turns
     * them into triangles of that part's primitive type.
     */
    private static GlVertexBuffer buildAreas(GeoPoint origin, List<AreaItem> areas, int[] styles) {
        GeometryWriter writer = new GeometryWriter(origin);
        List<Integer> part = new ArrayList<Integer>();
        for (int i = 0; i < areas.size(); i++) {
            AreaItem area = areas.get(i);
            LandmarkSet points = area.getPolygons();
            PointIterator shape = area.getShape();
            while (shape.hasNextPart()) {
                // part is reused across all parts and areas, so it is cleared before each one.
                part.clear();
                while (shape.hasNextPoint()) {
                    part.add(shape.getPoint());
                    shape.nextPoint();
                }
                writer.addPart(points, part, shape.getPartType(), styles[i]);
                shape.nextPart();
            }
        }
        return writer.toBuffer();
    }

    /**
     * along restarts at 0 for each line, so texture v starts fresh per line and continues across
     * that line's consecutive segments.
     */
    private static GlVertexBuffer buildRoads(GeoPoint origin, List<LineItem> lines) {
        GeometryWriter writer = new GeometryWriter(origin);
        for (LineItem line : lines) {
            LandmarkSet points = line.getGeometry();
            double along = 0.0;
            for (int i = 0; i + 1 < points.size(); i++) {
                along = writer.addSegment(points.getLandmark(i), points.getLandmark(i + 1), along);
            }
        }
        return writer.toBuffer();
    }

    /**
     * Throws on any label whose style is not 4. The first label with a given text builds the
     * layout and the mesh; later labels with that text reuse both.
     */
    private static TexturedQuadMesh[] buildTexts(TileIdentifier tile, Collection<LabelSpec> labels, TextAtlas textAtlas, TextStyleSet styleSet) {
        GridPoint origin = tile.getOrigin();
        // The array has one slot per label, repeats included; only the mesh objects are shared.
        TexturedQuadMesh[] texts = new TexturedQuadMesh[labels.size()];
        int index = 0;
        // identical texts share one mesh
        Map<String, RenderPair> cache = new HashMap<>();
        for (LabelSpec label : labels) {
            if (label.getStyle() != 4) {
                throw new IllegalArgumentException();
            }
            String text = label.getText();
            RenderPair render = cache.get(text);
            if (render == null) {
                TextMesh layout = TexturedQuadMesh.createMesh(label, textAtlas, styleSet);
                HazeMesh<?> mesh = TexturedQuadMesh.buildMesh(layout, styleSet);
                render = new RenderPair(layout, mesh);
                cache.put(text, render);
            }
            texts[index++] = new TexturedQuadMesh(label, origin, render.mesh, render.texture);
        }
        return texts;
    }

    /**
     * Styles 1 and 2 use separate caches, so the same text in both styles builds two layouts.
     */
    private static TextLine[] buildRoutes(TileIdentifier tile, Collection<LabelSpec> labels, TextAtlas atlas, TextStyleSet styleSet) {
        GridPoint origin = tile.getOrigin();
        TextLine[] routes = new TextLine[labels.size()];
        Map<String, TextMesh> lines = new HashMap<>();
        Map<String, TextMesh> areas = new HashMap<>();
        int index = 0;
        for (LabelSpec label : labels) {
            int style = label.getStyle();
            // Style 4 is rejected explicitly; any other style besides 1 and 2 fails in the switch
            // default.
            if (style == 4) {
                throw new IllegalArgumentException();
            }
            // meshes are shared per style and text
            Map<String, TextMesh> cache;
            switch (style) {
                case 1:
                    cache = lines;
                    break;
                case 2:
                    cache = areas;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            String text = label.getText();
            TextMesh layout = cache.get(text);
            if (layout == null) {
                layout = TextLine.createTextMesh(label, atlas, styleSet);
                cache.put(text, layout);
            }
            routes[index++] = new TextLine(label, origin, layout);
        }
        return routes;
    }

    @Override
    public final long getVersion() {
        return id;
    }

    /**
     * Pairs a text layout with the mesh built from it, so repeats of a text reuse both.
     */
    private static final class RenderPair {
        final TextMesh mesh;
        final HazeMesh<?> texture;

        RenderPair(TextMesh mesh, HazeMesh<?> texture) {
            this.mesh = mesh;
            this.texture = texture;
        }
    }

    /**
     * Accumulates vertices (position relative to the origin, normal, u, v), one ARGB color per
     * vertex and 16-bit triangle indices, then packs them into direct buffers. Geometry that would
     * take the vertex count past 65536 is refused, because indices are shorts.
     */
    private static final class GeometryWriter {
        private final double originLatitude;
        private final double originLongitude;
        private final List<float[]> vertices = new ArrayList<float[]>();
        private final List<Integer> colors = new ArrayList<Integer>();
        private final List<Short> indices = new ArrayList<Short>();

        GeometryWriter(GeoPoint origin) {
            this.originLatitude = origin.getLatitude();
            this.originLongitude = origin.getLongitude();
        }

        /**
         * Stores longitude, then latitude, minus the origin, so x points east and y north. Returns
         * the new index cast to short: 40000 becomes -25536, which has the same 16 bits.
         */
        private short vertex(GeoPoint point, float normalX, float normalY, float u, float v, int color) {
            vertices.add(new float[]{(float) (point.getLongitude() - originLongitude),
                    (float) (point.getLatitude() - originLatitude), normalX, normalY, u, v});
            colors.add(color);
            return (short) (vertices.size() - 1);
        }

        private void triangle(short a, short b, short c) {
            indices.add(a);
            indices.add(b);
            indices.add(c);
        }

        final void addPart(LandmarkSet points, List<Integer> part, int type, int color) {
            int count = part.size();
            // Parts with fewer than three points form no triangle. A part that would pass 65536
            // vertices is dropped whole, not split.
            if (count < 3 || vertices.size() + count > 65536) {
                return;
            }
            // Only the three triangle primitive types are accepted; other part types are skipped
            // before any vertex is added.
            if (type != GLES20.GL_TRIANGLES && type != GLES20.GL_TRIANGLE_STRIP && type != GLES20.GL_TRIANGLE_FAN) {
                return;
            }
            // Index of the part's first vertex; the triangles below are built as offsets from it.
            short first = (short) vertices.size();
            for (int index : part) {
                vertex(points.getLandmark(index), 0.0f, 0.0f, 0.0f, 0.0f, color);
            }
            if (type == GLES20.GL_TRIANGLES) {
                // Takes the points three at a time and ignores a trailing one or two; 7 points
                // give 2 triangles.
                for (int k = 0; k + 2 < count; k += 3) {
                    triangle((short) (first + k), (short) (first + k + 1), (short) (first + k + 2));
                }
            } else if (type == GLES20.GL_TRIANGLE_STRIP) {
                // Every consecutive triple (k-2, k-1, k) becomes a triangle, so n points give n-2
                // triangles.
                for (int k = 2; k < count; k++) {
                    triangle((short) (first + k - 2), (short) (first + k - 1), (short) (first + k));
                }
            } else {
                // The first point joins each following pair: 5 points give (0,1,2), (0,2,3),
                // (0,3,4).
                for (int k = 2; k < count; k++) {
                    triangle(first, (short) (first + k - 1), (short) (first + k));
                }
            }
        }

        /**
         * Adds one quad for the segment and returns the running length along the line. dx is
         * scaled by the cosine of the start latitude, so east-west and north-south distances
         * compare in the same units.
         */
        final double addSegment(GeoPoint from, GeoPoint to, double along) {
            double cos = Math.cos(Math.toRadians(from.getLatitude()));
            double dx = (to.getLongitude() - from.getLongitude()) * cos;
            double dy = to.getLatitude() - from.getLatitude();
            double length = Math.hypot(dx, dy);
            // Zero-length segments, and segments that would pass 65536 vertices, add nothing and
            // return along unchanged.
            if (length == 0.0 || vertices.size() + 4 > 65536) {
                return along;
            }
            // The perpendicular (-dy, dx)/length has its x divided by cos again to get back to
            // longitude units, because vertices are stored in raw longitude. The two edges of the
            // quad get opposite normals, with u 0 on one edge and 1 on the other.
            float normalX = (float) (-dy / length / cos);
            float normalY = (float) (dx / length);
            // v counts texture repeats: with along 0.0015 and length 0.001, v0 is 1.5 and v1 is
            // 2.5.
            float v0 = (float) (along / ROAD_TEXTURE_LENGTH);
            float v1 = (float) ((along + length) / ROAD_TEXTURE_LENGTH);
            // Color -1 has every bit set: opaque white in ARGB.
            short a = vertex(from, -normalX, -normalY, 0.0f, v0, -1);
            short b = vertex(from, normalX, normalY, 1.0f, v0, -1);
            short c = vertex(to, normalX, normalY, 1.0f, v1, -1);
            short d = vertex(to, -normalX, -normalY, 0.0f, v1, -1);
            // Triangles a-b-c and c-d-a together cover the quad.
            triangle(a, b, c);
            triangle(c, d, a);
            return along + length;
        }

        final GlVertexBuffer toBuffer() {
            // Each vertex takes six floats plus four color bytes, 28 bytes, in native byte order.
            ByteBuffer data = ByteBuffer.allocateDirect(vertices.size() * TileShader.STRIDE).order(ByteOrder.nativeOrder());
            for (int i = 0; i < vertices.size(); i++) {
                for (float value : vertices.get(i)) {
                    data.putFloat(value);
                }
                int color = colors.get(i);
                // The ARGB int is written as R, G, B, A bytes: 0x80FF0000 becomes FF 00 00 80.
                data.put((byte) (color >> 16));
                data.put((byte) (color >> 8));
                data.put((byte) color);
                data.put((byte) (color >>> 24));
            }
            ShortBuffer order = ByteBuffer.allocateDirect(indices.size() * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            for (short index : indices) {
                order.put(index);
            }
            // flip sets each limit to the written length and rewinds the position to 0, so both
            // buffers are read from their start.
            order.flip();
            data.flip();
            return new GlVertexBuffer(data, order);
        }
    }
}
