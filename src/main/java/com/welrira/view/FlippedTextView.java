/*
 * Text view that mirrors its drawing horizontally, vertically or both, chosen by two boolean
 * layout attributes that default to false.
 */
package com.welrira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrira.utils.CustomAttributes;

public class FlippedTextView extends TextView {
	private final boolean flippedHorizontal;
	private final boolean flippedVertical;

	public FlippedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.flippedHorizontal = attrs.getAttributeBooleanValue(CustomAttributes.NAMESPACE.value, CustomAttributes.FLIPPED_HORIZONTAL.value, false);
		this.flippedVertical = attrs.getAttributeBooleanValue(CustomAttributes.NAMESPACE.value, CustomAttributes.FLIPPED_VERTICAL.value, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Translate before scaling so the mirrored content lands back inside the view. With width
		// 100, x=10 scales to -10 and then shifts to 90.
		canvas.translate(
				this.flippedHorizontal ? getWidth() : 0,
				this.flippedVertical ? getHeight() : 0
		);
		canvas.scale(
				this.flippedHorizontal ? -1 : 1,
				this.flippedVertical ? -1 : 1
		);
		super.onDraw(canvas);
	}
}
