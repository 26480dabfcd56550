/*
 * Builds one textured quad in its vertex buffer. One form sizes the quad from an atlas tile region
 * and places the region's anchor at the local origin. The other makes a quad one unit high,
 * centred on the origin, with its width set by a pixel aspect ratio. Both constructors write the
 * corners between begin and end in the order bottom-left, bottom-right, top-right, top-left, so
 * the buffer holds exactly one quad once construction returns.
 */
package com.welrira.opengl;

import com.welrira.datamodel.geometry.planar.PointFactory;
import com.welrira.opengl.geometry.LayeredPoint;

final class BillboardQuad extends HazeMeshImpl {
    BillboardQuad(SpriteAtlas atlas, TileRegion region) {
        // Layer -1 is written into each of the four vertices.
        this(atlas, region, -1);
    }

    BillboardQuad(SpriteAtlas atlas, TileRegion region, int layer) {
        super(VERTEX_LAYOUT);
        // Height is the region's share of the atlas size. The width scale multiplies that by the
        // atlas ratio and divides by the region scale. Example: a region height of 32 in an atlas
        // of size 256 gives 0.125; with ratio 1 and region scale 2 the width scale is 0.0625.
        float heightScale = (float) region.height / atlas.getSize();
        float atlasRatio = atlas.ratio;
        float regionScale = region.scale;
        float widthScale = atlasRatio * heightScale / regionScale;
        PointFactory points = this.pointFactory;
        VertexBuffer<LayeredPoint> buffer = this.vertexBuffer;
        float left = -region.anchorX * widthScale;
        float right = region.width * widthScale + left;
        float top = region.anchorY * heightScale / regionScale;
        // Bottom lies one full heightScale below top, and that distance is not divided by
        // regionScale the way top is.
        float bottom = top - heightScale * 1.0F;
        // Texture coordinates come from the region's mapping of 0 and 1. The start V goes on the
        // bottom corners and the end V on the top corners.
        float startU = region.textureU(0.0F);
        float startV = region.textureV(0.0F);
        float endU = region.textureU(1.0F);
        float endV = region.textureV(1.0F);
        buffer.begin();
        buffer.addQuad(buffer.add(new LayeredPoint(points.create(left, bottom), startU, startV, layer)), buffer.add(new LayeredPoint(points.create(right, bottom), endU, startV, layer)), buffer.add(new LayeredPoint(points.create(right, top), endU, endV, layer)), buffer.add(new LayeredPoint(points.create(left, top), startU, endV, layer)));
        buffer.end();
    }

    BillboardQuad(int width, int height) {
        super(VERTEX_LAYOUT);
        PointFactory points = this.pointFactory;
        VertexBuffer<LayeredPoint> buffer = this.vertexBuffer;
        // The float cast keeps the fraction. Example: 200 by 100 gives 2, so x spans -1 to 1 while
        // y spans -0.5 to 0.5.
        float aspectRatio = (float) width / height;
        float left = -0.5F * aspectRatio;
        float right = aspectRatio * 0.5F;
        buffer.begin();
        buffer.addQuad(buffer.add(new LayeredPoint(points.create(left, -0.5F), 0.0F, 0.0F, -1)), buffer.add(new LayeredPoint(points.create(right, -0.5F), 1.0F, 0.0F, -1)), buffer.add(new LayeredPoint(points.create(right, 0.5F), 1.0F, 1.0F, -1)), buffer.add(new LayeredPoint(points.create(left, 0.5F), 0.0F, 1.0F, -1)));
        buffer.end();
    }
}
