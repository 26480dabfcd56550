package com.welrira.opengl;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.TileRequest;
import com.welrira.datamodel.aggregate.objects.LabelSpec;
import com.welrira.datamodel.aggregate.objects.TileData;
import com.welrira.datamodel.maps.compact.TileIdentifier;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Everything one tile renders, built from its TileData.
 */
public final class MapLayerSet implements TileRequest {

    public final TextLine[] routes;
    public final RenderBatch tiles;
    public final SymbolSet symbols;
    public final ColorPalette palette;
    public final GlVertexBuffer[] markers;
    public final TexturedQuadMesh[] texts;
    public final StyleTable styleSet;
    final long id;
    final RenderOptions options;
    final ScaledPointUniforms source;

    private MapLayerSet(ScaledPointUniforms source, long id,
                        LayerConfig config, TextLine[] routes, TexturedQuadMesh[] texts, RenderBatch tiles, StyleTable styleSet,
                        GlVertexBuffer... markers) {
        this.source = source;
        this.symbols = config.symbols;
        this.palette = config.palette;
        this.options = config.options;
        this.styleSet = styleSet;
        this.markers = markers;
        this.routes = routes;
        this.texts = texts;
        this.tiles = tiles;
        this.id = id;
    }

    /**
     * Text labels must all have style 4, and line labels style 1 or 2. Anything else throws
     * IllegalArgumentException, and nothing is returned. markers holds primary geometry first,
     * then secondary.
     */
    public static MapLayerSet create(MapTile tile, TileData data, LayerConfig config,
                                     TextAtlas lineAtlas, TextAtlas textAtlas, IconSource source, TextStyleSet styleSet) {
        TileIdentifier tileId = tile.tileId;
        return new MapLayerSet(tile.renderState, data.getId(), config,
                buildRoutes(tileId, data.getLineLabels(), lineAtlas, styleSet),
                buildTexts(tileId, data.getTextLabels(), textAtlas, styleSet),
                RenderBatch.createFromObjects(tileId, data.getObjects(), source), new StyleTable(data.getStyles()),
                new GlVertexBuffer(data.getPrimaryGeometry()), new GlVertexBuffer(data.getSecondaryGeometry()));
    }

    private static TexturedQuadMesh[] buildTexts(TileIdentifier tile, Collection<LabelSpec> labels, TextAtlas textAtlas, TextStyleSet styleSet) {
        GridPoint origin = tile.getOrigin();
        // Filled in the collection's iteration order, one entry per label.
        TexturedQuadMesh[] texts = new TexturedQuadMesh[labels.size()];
        int index = 0;
        // identical texts share one mesh
        Map<String, RenderPair> cache = new HashMap<>();
        for (LabelSpec label : labels) {
            if (label.getStyle() != 4) {
                throw new IllegalArgumentException();
            }
            String text = label.getText();
            // Keyed by text alone, which suffices because every label here has style 4. The label
            // itself stays per entry.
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

    private static TextLine[] buildRoutes(TileIdentifier tile, Collection<LabelSpec> labels, TextAtlas atlas, TextStyleSet styleSet) {
        GridPoint origin = tile.getOrigin();
        TextLine[] routes = new TextLine[labels.size()];
        // Separate caches because colorFor depends on style, so equal text in styles 1 and 2 needs
        // different meshes.
        Map<String, TextMesh> lines = new HashMap<>();
        Map<String, TextMesh> areas = new HashMap<>();
        int index = 0;
        for (LabelSpec label : labels) {
            int style = label.getStyle();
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
    public final long getId() {
        return id;
    }

    private static final class RenderPair {
        final TextMesh mesh;
        final HazeMesh<?> texture;

        RenderPair(TextMesh mesh, HazeMesh<?> texture) {
            this.mesh = mesh;
            this.texture = texture;
        }
    }
}
