/*
 * Culls a shape against bounds set by setContext: an origin outside hides it, a trivial extent
 * shows it, and any other shape goes to onVisible.
 */
package com.welrira.opengl;

abstract class AbstractCullHandler<T extends GlShape> implements CullHandler<T> {
  private BoundsHolder bounds;

  protected void setContext(BoundsHolder bounds) {
    this.bounds = bounds;
  }

  @Override
  public void cull(T shape) {
    if (bounds.contains(shape.getOrigin())) {
      if (shape.getExtent().isTrivial()) {
        shape.setVisible(true);
        return;
      }
      onVisible(shape);
    } else
      shape.setVisible(false);
  }

  protected abstract void onVisible(T shape);
}
