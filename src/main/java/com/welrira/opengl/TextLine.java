/*
 * Map element of kind 1 for a label drawn along a road line; it holds a LabelSpec and a shared
 * TextMesh placed relative to the tile origin.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.objects.LabelSpec;

public class TextLine extends MapElement<LabelSpec> {

    TextLine(LabelSpec description, GeoPoint origin, TextMesh mesh) {
        super(description, origin, mesh);
    }

    static TextMesh createTextMesh(LabelSpec desc, TextAtlas atlas, TextStyleSet styleSet) {
        // Single-line layout: '\0' is the separator and the gap between lines is 0.
        return new TextMesh(desc, atlas, 0f, '\0', styleSet);
    }

    public final int getStyle() {
        return model.getStyle();
    }

    public final String getText() {
        return model.getText();
    }

    @Override
    protected final float getTextWidth(float f) {
        // Ignores its argument and returns a third of bounds[3].
        return bounds[3] / 3.0f;
    }

    @Override
    protected final int getKind() {
        return 1;
    }
}
