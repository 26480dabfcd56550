/*
 * Holds one haze item for a route: a mutable position, variant, state and screen rectangle. The
 * route info is fixed at construction, and the label and color are read from it on each call.
 * clone goes through the private copy constructor, which copies the position and the rectangle but
 * shares the route info.
 */
package com.welrira.opengl;

import android.graphics.Color;
import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.api.RouteInfo;

public final class HazeInstance implements PinpointItem {
  private GeoPoint pinpoint;
  private EHazeVariant variant;
  private final RouteInfo routeInfo;
  /**
   * New instances start in INVALID_POSITION until setState is called.
   */
  private HazeState state = HazeState.INVALID_POSITION;

  /**
   * Package code writes this field directly, and getDimensions returns this same Rect rather than
   * a copy.
   */
  Rect dimensions;

  public HazeInstance(RouteInfo routeInfo) {
    this.routeInfo = routeInfo;
  }

  private HazeInstance(HazeInstance copy) {
    routeInfo = copy.routeInfo;
    // A null position stays null in the clone, and any other position is copied.
    pinpoint = copy.pinpoint == null ? null : copy.pinpoint.copy();
    dimensions = new Rect(copy.dimensions);
    state = copy.state;
    variant = copy.variant;
  }

  @Override
  public final RouteInfo getRouteInfo() {
    return routeInfo;
  }

  @Override
  public final EHazeVariant getVariant() {
    return variant;
  }

  /**
   * Always returns null.
   */
  @Override
  public final Void setVariant(EHazeVariant variant) {
    this.variant = variant;
    return null;
  }

  @Override
  public final String getLabel() {
    return routeInfo.getLabel();
  }

  @Override
  public final Rect getDimensions() {
    return dimensions;
  }

  @Override
  public final int getColor() {
    // The color tracks the route's current selection: blue when it is selected, black otherwise.
    return routeInfo.isSelected() ? Color.BLUE : Color.BLACK;
  }

  @Override
  public final void setPosition(GeoPoint pinpoint) {
    this.pinpoint = pinpoint;
  }

  @Override
  public final GeoPoint getPosition() {
    return pinpoint;
  }

  @Override
  public final void setState(HazeState state) {
    this.state = state;
  }

  @Override
  public final HazeState getState() {
    return state;
  }

  @Override
  public final String toString() {
    return "Haze hashCode: " + this.hashCode() + ", "
        + "routeInfoInstance: " + routeInfo + ", "
        + "pinpoint: " + pinpoint + ", "
        + "dimensions: " + dimensions + ", "
        + "state: " + state + ", "
        + "variant: " + variant;
  }

  @Override
  public final Object clone() {
    return new HazeInstance(this);
  }
}
