/*
 * Holds an array of drawable shapes for one tile, built from icon objects and optional pins whose
 * icons resolve to texture regions. A batch is used in steps: prepare loads and activates each
 * shape, and updateAll rescales, transforms and sorts them. Then render draws the visible ones
 * through a selector, and finish releases them.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.model.SelectablePlace;
import com.welrira.datamodel.maps.compact.TileIdentifier;

import java.util.Arrays;
import java.util.Collection;

public final class RenderBatch {
    
    static final private RenderBatch EMPTY = new RenderBatch(new GlShape[0]);

    /**
     * Appends b's shapes after a's in a new array; for example, batches of 2 and 3 shapes give 5,
     * with a's shapes first.
     */
    static RenderBatch concat(RenderBatch a, RenderBatch b) {
        GlShape[] a$ = a.items;
        GlShape[] b$ = b.items;
        GlShape[] combinedShapes = new GlShape[a$.length + b$.length];
        System.arraycopy(a$, 0, combinedShapes, 0, a$.length);
        System.arraycopy(b$, 0, combinedShapes, a$.length, b$.length);
        return new RenderBatch(combinedShapes);
    }


    static RenderBatch createWithRoutes(TileIdentifier tile, Collection<IconObject> points,
                                        MapSpace p, Collection<SelectablePlace> pins, IconAtlas drawState) {
        RenderBatch pointsBatch = createFromObjects(tile, points, p);
        GridPoint origin = tile.getOrigin();
        
        // The array is sized for every pin, then trimmed with Arrays.copyOf to the count actually
        // filled, so pins lacking a texture region are dropped; for example, 4 pins with one
        // unresolved give 3 shapes.
        GlShape[] svgPins = new GlShape[pins.size()];
        int index = 0;
        for(SelectablePlace pin : pins) {
            TextureRegion region = drawState.getRegion(pin.getDrawableId());
            if (region != null) {
                svgPins[index] = new PinShape(pin, origin, region);
                ++index;
            }
        }

        RenderBatch pinsBatch = new RenderBatch(Arrays.copyOf(svgPins, index));

        return concat(pointsBatch, pinsBatch);
    }


    static RenderBatch createFromObjects(TileIdentifier tile, Collection<IconObject> objects, MapSpace p) {
        GridPoint origin = tile.getOrigin();

        GlShape[] markers = new GlShape[objects.size()];
        int m = 0;
        for (IconObject object : objects) {
            TextureRegion region = p.regionFor(object.kind, object.iconId);
            if (region != null) {
                markers[m] = new ObjectShape(object, origin, region);
                ++m;
            }
        }
        return new RenderBatch(Arrays.copyOf(markers, m));
    }

    /**
     * Returns one shared empty batch instead of allocating a new one.
     */
    static RenderBatch empty() {
        return RenderBatch.EMPTY;
    }


    public final GlShape[] items;

    private RenderBatch(GlShape[] items) {
        this.items = items;
    }


    final boolean isEmpty() {
        return items.length == 0;
    }


    final void prepare() {

        for (GlShape model : items) {
            model.loadSource();
            model.setActive(true);
        }
    }


    final void updateAll(double scalingFactor, TileUniforms mapSpace) {
        for (GlShape item : items) {
            item.setValue(scalingFactor);
            item.applyTransform(mapSpace);
        }

        // Sorts in place by GlShape's natural ordering after positions are updated, which fixes
        // the order render later draws in.
        Arrays.sort(items);
    }


    final void render(int maxVisiblePoints, ShapeSelector selector,
            ShapeConsumer consumer, ZoomScale cameraScale,
            LabelShader program,
            TileUniforms mvp, float progress) {
        if (this.items.length > 0) {
            // Scales the point count by the camera's ratio of 2 over projection width; for
            // example, 50 points on a 1000-wide projection give 0.1.
            float scaleFactor = maxVisiblePoints * cameraScale.ratio;
            float size = cameraScale.size;

            program.applyMatrix(mvp);

            for (GlShape item : items) {
                // The selector may return a different shape or null. Only non-null visible results
                // are drawn and, if a consumer was given, passed on to it.
                GlShape selectable = selector.select(item);
                if (selectable != null && selectable.isVisible()) {
                    selectable.drawWithUniforms(program, scaleFactor, size, progress);
                    if (consumer != null) {
                        consumer.accept(selectable);
                    }
                }
            }
        }
    }


    final <T extends GlShape> void forEachOfType(Class<T> type, ShapeVisitor<T> action) {
        for (GlShape shape : items) {
            if (type.isInstance(shape)) {
                action.visit(type.cast(shape));
            }
        }
    }

    final void finish() {
        for (GlShape item : items) {
            item.release();
        }
    }

}
