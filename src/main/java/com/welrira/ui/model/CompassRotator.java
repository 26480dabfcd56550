/*
 * Draws CompassModel on an ImageView. It picks image level 0 when the compass shows on the map or
 * is shown, otherwise level 1. It then rotates the drawable by the negated heading, adding the
 * offset only at level 1, through the binder's shared matrix.
 */
package com.welrira.ui.model;

import android.graphics.Rect;
import android.widget.ImageView;

final class CompassRotator extends ModelBinder<CompassModel>.Binding {

    final CompassBinder binder;

    final ImageView compassView;

    CompassRotator(CompassBinder compassBinder, ImageView compassView) {
        compassBinder.super();
        this.binder = compassBinder;
        this.compassView = compassView;
    }

    @Override
    public void update(CompassModel model) {

        boolean showMap = model.showOnMap || model.compassShown;

        // Heading is treated as radians and converted with Math.toDegrees; for example, heading
        // 0.5 with offset 0 at level 1 gives -0.5 rad, about -28.6 degrees.
        double heading = -model.heading;

        if (!showMap) {
            heading += model.offset;
        }

        compassView.setImageLevel(showMap ? 0 : 1);
        // Bounds are read after setImageLevel, so they belong to the drawable for the new level.
        Rect bounds = compassView.getDrawable().getCurrent().getBounds();
        float viewCenterX = compassView.getWidth() / 2f;
        float viewCenterY = compassView.getHeight() / 2f;
        // dx is half the gap between the view centre and the bounds centre; a 100-wide view with
        // bounds centred at 40 gives dx 5, and the pivot x then becomes 50 - 5 = 45.
        float dx = (viewCenterX - bounds.exactCenterX()) / 2;
        float dy = (viewCenterY - bounds.exactCenterY()) / 2;
        // setTranslate resets the matrix, so no rotation from an earlier update carries over.
        binder.rotationMatrix.setTranslate(dx, dy);
        binder.rotationMatrix.postRotate((float) Math.toDegrees(heading),
                viewCenterX - dx, viewCenterY - dy);
        compassView.setImageMatrix(binder.rotationMatrix);
    }
}
