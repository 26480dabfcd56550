package com.welrira.opengl.haze;

import android.graphics.Rect;

import com.welrira.opengl.Camera;
import com.welrira.opengl.TextAtlas;

import java.util.HashMap;
import java.util.List;

/**
 * Screen rectangles of the call-outs, measured with the call-out font.
 */
public interface LabelRectProvider {

	void setConfig(TextAtlas font);

	HashMap<PinpointItem, Rect> computeRects(List<PinpointItem> labels, Camera camera);
}
