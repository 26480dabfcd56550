/*
 * Singleton vertex layout for route lines: eight floats, then two unsigned shorts, 36 bytes per
 * vertex. writeVertex writes them in declaration order, with the last two taken from the point's
 * packed tag.
 */
package com.welrira.opengl;

import com.welrira.datamodel.routing.aggregate.RouteSegment;
import com.welrira.opengl.geometry.TaggedPoint;

import java.nio.ByteBuffer;

final class RouteVertexFormat extends VertexBuilder<TaggedPoint> {

    private static final RouteVertexFormat instance = new RouteVertexFormat();

    private RouteVertexFormat() {
        super(
                new VertexAttribute("aPosition", 2, ComponentType.FLOAT),
                new VertexAttribute("aOffset", 2, ComponentType.FLOAT),
                new VertexAttribute("aLength", 1, ComponentType.FLOAT),
                new VertexAttribute("aWidthToLength", 1, ComponentType.FLOAT),
                new VertexAttribute("aTextureCoord", 2, ComponentType.FLOAT),
                new VertexAttribute("aRouteProgress", 2, ComponentType.USHORT)
        );
    }

    static int toTileCoord(double x, double tileSize, byte level) {
        // Level 16 leaves the result unshifted, and each lower level halves it; level 14 divides
        // by 4. The divisor is clamped to at least 0.0005.
        return (int) (tileSize / Math.max(0.0005d, x / 6.7108863E7d)) >> (16 - level);
    }

    public static RouteVertexFormat getInstance() {
        return instance;
    }

    @Override
    public final void writeVertex(ByteBuffer buffer, TaggedPoint point, RouteSegment vertex) {
        buffer.putFloat(vertex.getPositionX());
        buffer.putFloat(vertex.getPositionY());
        buffer.putFloat(point.positionX);
        buffer.putFloat(point.positionY);
        buffer.putFloat(vertex.getLength());
        buffer.putFloat(vertex.getWidthToLength());
        buffer.putFloat(vertex.getTextureU());
        buffer.putFloat(vertex.getTextureV());
        // The tag packs progress into bits 0-9 and the index into bits 10-25, so tag 5420 (5 *
        // 1024 + 300) yields index 5 and progress 300.
        int progress = point.tag;
        buffer.putShort(extractIndex(progress));
        buffer.putShort(extractProgress(progress));
    }

    static short extractProgress(int item) {
        return (short)(item & 1023);
    }

    static short extractIndex(int progress) {
        // Indexes above 32767 become negative shorts but keep their 16 bits, which the USHORT
        // attribute reads back as unsigned.
        return (short) ((progress >> 10) & 65535);
    }
}
