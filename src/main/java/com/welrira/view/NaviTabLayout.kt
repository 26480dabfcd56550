/*
 * A tab row that sizes each TextView child to its text width plus padding. When those widths
 * together exceed the measured width, or the singleLine attribute is set, every tab switches to
 * full width with wrapping. This check runs in onMeasure only until it has been done with at least
 * one child.
 */
package com.welrira.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welrira.attrs.StyleableAttributes
import com.welrira.legacy.R

class NaviTabLayout : LinearLayout {
    private var laidOut: Boolean = false
    private var singleLine: Boolean = false
    private var padding: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributes.NaviTabLayout)
        singleLine = styledAttributes.getBoolean(0, false)
        // Padding falls back to the navi_padding dimension when the attribute is absent.
        padding = styledAttributes.getDimensionPixelSize(1, resources.getDimensionPixelSize(R.dimen.navi_padding))

        styledAttributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This runs first so that measuredWidth is set before the estimate is compared with it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!laidOut) {
            val estimatedTotalWidth = (0 until childCount).map {
                val child = getChildAt(it)
                if (child is TextView) {
                    // During the estimate, a tab is single-line only when the singleLine flag is
                    // false.
                    child.isSingleLine = !singleLine
                    val textWidth = child.paint.measureText(child.getText().toString())

                    val params = child.getLayoutParams()
                    // For example, text 80px wide with 24px padding gives a width of 104.
                    params.width = (textWidth + padding).toInt()
                    child.setLayoutParams(params)
                    params.width
                } else {
                    0
                }
            }.sum()

            if (estimatedTotalWidth > measuredWidth || singleLine) {
                (0 until childCount).forEach {
                    val child = getChildAt(it)
                    if (child is TextView) {
                        child.isSingleLine = false
                        val params = child.getLayoutParams()
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        child.setLayoutParams(params)
                    }
                }
            }
            // This stays false when there are no children, so tabs added later are still sized on
            // a later measure.
            laidOut = childCount > 0
        }
    }
}
