/*
 * Turns positioned call-outs into drawable billboards and measures their size. For each item,
 * createSprites lays out the text through MultilinePrimitives, with an anchor, margins and offset
 * chosen by the variant. It then builds a nine-patch background mesh that stretches the style's
 * texture around the text box, and pairs both primitive sets in a PinpointRenderer at the item's
 * grid point. setViewport and setTextStyles must be called first, since layout and texture lookup
 * read those fields. The static computeBounds gives the pixel size HazeInfoFactory stores on each
 * instance.
 */
package com.welrira.opengl;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.hazes.HazeBillboard;
import com.welrira.opengl.geometry.LayeredPoint;

import java.util.ArrayList;
import java.util.List;

final class HazeSpriteBuilder {
    private TextAtlas textAtlas;

    /**
     * Inset of the inner stretchable area from each side, in text-height units for geometry and as
     * a fraction for texture coordinates. The order, as used below, is left, top, right, bottom.
     */
    private static final float[] HOLE_INSETS = new float[] { .5f, .5f, .5f, .5f };
    private static final PointF DEFAULT_OFFSET = new PointF(.125f, .125f);

    private final HazeSegmentProvider segmentProvider;

    /**
     * One nine-patch: 16 vertices and 9 quads.
     */
    private static final BatchLimits NINE_PATCH = new BatchLimits() {
        @Override
        public final int vertexCapacity() {
            return 16;
        }

        @Override
        public final int indexCapacity() {
            // Six indices per quad: 9 × 6 = 54.
            return 54;
        }

        @Override
        public final int groupCapacity() {
            return 1;
        }
    };

    HazeSpriteBuilder(HazeSegmentProvider provider) {
        this.segmentProvider = provider;
    }

    final void setViewport(TextAtlas textAtlas) {
        this.textAtlas = textAtlas;
    }

    private TextStyleSet textStyleSet;

    final void setTextStyles(TextStyleSet textStyleSet) {
        this.textStyleSet = textStyleSet;
    }

    /**
     * Builds and uploads the meshes; call on the GL thread.
     */
    final List<HazeBillboard> createSprites(List<PinpointItem> list) {
        List<HazeBillboard> result = new ArrayList<HazeBillboard>(list.size());

        for (PinpointItem item : list) {
            // Items lacking a position or variant are skipped, so the result can be shorter than
            // the input.
            if (item.getPosition() == null || item.getVariant() == null) {
                continue;
            }

            GridPoint gp = GridPoint.from(item.getPosition());
            EHazeVariant variant = item.getVariant();

            List<HazeSegment> segments = segmentProvider.getSegments(item);
            TextAtlas atlas = textAtlas;

            float[] marg = new float[] { 0f, 0f, 0f, 0f };
            float[] ankor = new float[] { 0f, 0f };
            PointF offset = DEFAULT_OFFSET;
            float[] margins = new float[] { .3f, .3f, .3f, .3f };

            // Each corner variant sets the anchor and the default offset's signs: LEFT variants
            // keep x positive, TOP variants negate y. TOP variants widen margin 3 to .6 and BOTTOM
            // variants widen margin 1. Any other variant keeps anchor 0, 0, margins .3 and the
            // default offset.
            switch (variant) {
                case TOP_LEFT:
                    ankor = new float[] { 1f, 1f };
                    margins[3] = .6f;
                    offset = new PointF(DEFAULT_OFFSET.x, -DEFAULT_OFFSET.y);
                    break;
                case TOP_RIGHT:
                    ankor = new float[] { 0f, 1f };
                    margins[3] = .6f;
                    offset = new PointF(-DEFAULT_OFFSET.x, -DEFAULT_OFFSET.y);
                    break;
                case BOTTOM_RIGHT:
                    ankor = new float[] { 0f, 0f };
                    margins[1] = .6f;
                    offset = new PointF(-DEFAULT_OFFSET.x, DEFAULT_OFFSET.y);
                    break;
                case BOTTOM_LEFT:
                    ankor = new float[] { 1f, 0f };
                    margins[1] = .6f;
                    offset = new PointF(DEFAULT_OFFSET.x, DEFAULT_OFFSET.y);
                    break;
            }

            MultilinePrimitives multiline = new MultilinePrimitives(atlas, margins, marg, segments, ankor,
                    MultilinePrimitives.TextAlignment.LEFT, offset);

            TextStyleSet textStyles = textStyleSet;
            EHazeVariant hazeVariant = item.getVariant();
            HazeMesh<LayeredPoint> mesh = new HazeMesh<LayeredPoint>(QuadProgram.VERTEX_FORMAT, QuadProgram.ATTRIBUTES, NINE_PATCH);

            RectF canvasBounds = new RectF();
            // Y grows upward: top is y + height and bottom is y. That is why the hole's top is
            // reduced and its bottom increased to move inward.
            canvasBounds.top = multiline.y + multiline.height;
            canvasBounds.bottom = multiline.y;
            canvasBounds.left = multiline.x;
            canvasBounds.right = multiline.x + multiline.width;

            RectF hole = new RectF();
            hole.top = canvasBounds.top - HOLE_INSETS[1];
            hole.bottom = canvasBounds.bottom + HOLE_INSETS[3];
            hole.left = canvasBounds.left + HOLE_INSETS[0];
            hole.right = canvasBounds.right - HOLE_INSETS[2];

            TextureRegion background = textStyles.regionFor(hazeVariant.name());

            // The hole's texture coordinates use the same insets as fractions. With .5 on every
            // side, toU(.5) and toU(1 - .5) coincide, as do the two V values. The corner quads
            // then each take a quarter of the texture, while the middle and edge quads stretch a
            // single line of texels.
            RectF holeUV = new RectF();
            holeUV.top = background.toV(1f - HOLE_INSETS[1]);
            holeUV.left = background.toU(HOLE_INSETS[0]);
            holeUV.right = background.toU(1f - HOLE_INSETS[2]);
            holeUV.bottom = background.toV(HOLE_INSETS[3]);

            RectF uv = new RectF();
            uv.top = background.toV(1f);
            uv.left = background.toU(0f);
            uv.right = background.toU(1f);
            uv.bottom = background.toV(0f);

            Projector projector = mesh.projector;
            MeshBuilder<LayeredPoint> builder = mesh.meshBuilder;
            builder.begin();

            // There are four hole corners, four outer corners, then two points on each outer edge
            // where the hole's lines meet it: 16 in all, filling NINE_PATCH. Each pairs a
            // projected position with matching U and V and layer -1.
            short a01 = builder.addVertex(new LayeredPoint(projector.project(hole.left, hole.bottom), holeUV
                    .left, holeUV.bottom, -1));
            short a00 = builder.addVertex(new LayeredPoint(projector.project(hole.right, hole.bottom), holeUV
                    .right, holeUV.bottom, -1));
            short a10 = builder.addVertex(new LayeredPoint(projector.project(hole.right, hole.top), holeUV
                    .right, holeUV.top, -1));
            short a11 = builder.addVertex(new LayeredPoint(projector.project(hole.left, hole.top), holeUV.left, holeUV.top, -1));

            short a02 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.left, canvasBounds.bottom), uv.left, uv.bottom, -1));
            short a03 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.right, canvasBounds.bottom), uv.right, uv.bottom, -1));
            short a13 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.right, canvasBounds.top), uv.right, uv.top, -1));
            short a12 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.left, canvasBounds.top), uv.left, uv.top, -1));

            short a04 = builder.addVertex(new LayeredPoint(projector.project(hole.left, canvasBounds.bottom), holeUV.left, uv.bottom, -1));
            short a05 = builder.addVertex(new LayeredPoint(projector.project(hole.right, canvasBounds.bottom), holeUV.right, uv.bottom, -1));

            short a06 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.right, hole.bottom), uv.right, holeUV.bottom, -1));
            short a07 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.right, hole.top), uv.right, holeUV.top, -1));

            short a08 = builder.addVertex(new LayeredPoint(projector.project(hole.right, canvasBounds.top), holeUV.right, uv.top, -1));
            short a09 = builder.addVertex(new LayeredPoint(projector.project(hole.left, canvasBounds.top), holeUV.left, uv.top, -1));

            short a14 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.left, hole.top), uv.left, holeUV.top, -1));
            short a15 = builder.addVertex(new LayeredPoint(projector.project(canvasBounds.left, hole.bottom), uv.left, holeUV.bottom,  -1));

            // Nine quads: the inner area plus the frame around it
            builder.addQuad(a01, a00, a10, a11);
            // From here the quads circle the hole: bottom-left corner, bottom edge, bottom-right
            // corner, right edge, top-right corner, top edge, top-left corner, left edge. Each one
            // shares hole-corner vertices with its neighbours.
            builder.addQuad(a01, a15, a02, a04);
            builder.addQuad(a01, a04, a05, a00);
            builder.addQuad(a00, a05, a03, a06);
            builder.addQuad(a00, a06, a07, a10);
            builder.addQuad(a10, a07, a13, a08);
            builder.addQuad(a10, a08, a09, a11);
            builder.addQuad(a11, a09, a12, a14);
            builder.addQuad(a11, a14, a15, a01);

            builder.end();

            // Each billboard holds the text primitives, background primitives, grid position, and
            // the main-route flag from the item's route info.
            result.add(new PinpointRenderer(multiline.getPrimitives(),
                    mesh.getPrimitives(), gp, item.getRouteInfo().isMainRoute()));
        }

        return result;
    }

    /**
     * The text is measured in text-height units with margins .3, .6, .3, .3, shrunk by .25 per
     * axis, scaled by the atlas height and truncated to int. Example: 4.25 × 1.25 units at height
     * 32 gives 128 × 32.
     */
    public static Rect computeBounds(List<HazeSegment> segments, TextAtlas atlas) {
        float scale = atlas.getHeight();
        RectF dims = MultilinePrimitives.measure(segments, new float[] { .3f, .6f, .3f, .3f });
        return new Rect(0, 0, (int)((dims.width() - .25f) * scale),(int)((dims.height() - .25f) * scale));
    }
}
