/*
 * Draws a pinpoint marker made of two triangle buffers at a fixed location. The location is placed
 * relative to the origin of the tile that holds it at the current zoom, and the marker is scaled
 * by the w component of that point after the camera transform. Nothing is drawn when the location
 * is null, or when the renderer was built suppressed and is called as active. release deletes both
 * buffers.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.opengl.api.Painter;
import com.welrira.opengl.hazes.HazeBillboard;

public final class PinpointRenderer implements HazeBillboard {
  private final DrawableBuffer innerBuffer;
  private final DrawableBuffer outerBuffer;
  private final TileUniforms matrix;
  private final GridPoint location;
  private final boolean suppressed;

  public PinpointRenderer(DrawableBuffer outerBuffer, DrawableBuffer innerBuffer, GridPoint location, boolean suppressed) {
    this.outerBuffer = outerBuffer;
    this.innerBuffer = innerBuffer;
    this.location = location;
    this.matrix = new TileUniforms();
    this.suppressed = suppressed;
  }

  @Override
  public final void draw(byte zoom, Painter painter, Camera camera, float scaleUnit, boolean active) {
    if (active && suppressed)
      return;

    if (location == null)
      return;

    // The mask and the cast leave zoom's value unchanged.
    TileIdentifier tile = TileIdentifier.fromCoordinate((byte) (zoom & 0xFF), location);
    double lat = tile.getLat();
    double lon = tile.getLon();

    // Offsets from the tile origin stay small, so float precision is enough for them.
    float x = (float) (location.getLongitude() - lon);
    float y = (float) (location.getLatitude() - lat);

    float[] v = {
        x, y, 0, 1
    };
    float[] r = new float[4];

    matrix.updateForCamera(lat, lon, camera);
    painter.applyMatrix(matrix);
    // Transforms the tile-local point with the matrix just updated for this camera; r[3] is its w
    // component.
    matrix.transform(v, r);

    // The marker size grows with w: scaleUnit 6 and w 3 give a unit of 6.
    float unit = scaleUnit * (r[3] / 3.f);
    painter.setTransform(x, y, unit, unit);

    drawBuffer(innerBuffer, painter);
    painter.setTransform(x, y, unit, unit);
    drawBuffer(outerBuffer, painter);
  }

  /**
   * Binds the buffer, brackets its triangle draw with painter begin and end, then unbinds it.
   */
  private static void drawBuffer(DrawableBuffer innerBuffer, Painter painter) {
    innerBuffer.bind();
    painter.begin();
    innerBuffer.draw(GLES20.GL_TRIANGLES);
    painter.end();
    innerBuffer.unbind();
  }

  @Override
  public final void release() {
    innerBuffer.delete();
    outerBuffer.delete();
  }
}
