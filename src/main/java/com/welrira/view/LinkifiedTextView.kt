/*
 * A text view that turns one fixed string resource inside its current text into a clickable link
 * that runs a caller's action. The link is bolded when the underlined attribute is set. setLink
 * attaches spans to a spannable copy of the text, then records the linked string so it is never
 * linked twice.
 */
package com.welrira.view

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.Log
import com.welrira.attrs.StyleableAttributes
import com.welrira.legacy.R
import com.welrira.ui.utils.ColorUtils
import com.welrira.utils.FormatUtils

class LinkifiedTextView : AppCompatTextView {
    private val linkTexts = ArrayList<String>()
    private var underlined: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        getContext().obtainStyledAttributes(attrs, StyleableAttributes.LinkifiedTextView).let {
            // Index 0 of the styleable array is read into underlined, defaulting to false.
            underlined = it.getBoolean(0, false)
            it.recycle()
        }

        linksClickable = true
        setLinkTextColor(ColorUtils.getColor(resources, R.color.navi_default))
    }

    fun setLink(action: Runnable) {
        val linkText = context.getString(R.string.managing_data_string)

        if (FormatUtils.isEmpty(text)) {
            Log.d(LinkifiedTextView::class.java.simpleName, "An attempt to set linkified text $linkText but $this does not contain any text")
            return
        } else if (linkTexts.contains(linkText)) {
            Log.d(LinkifiedTextView::class.java.simpleName, "An attempt to set linkified text $linkText but that link already exists")
            return
        }

        // LinkMovementMethod is needed so that taps on the ClickableSpan reach its onClick.
        movementMethod = LinkMovementMethod.getInstance()
        SpannableStringBuilder(text).let {
            val startIndex = text.indexOf(linkText)
            // The link text has to be part of the current text
            if (startIndex < 0) {
                return
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            it.setSpan(ActionSpan(action), startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (underlined) {
                it.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            text = it
        }
        // The string is recorded only after a successful link, so a call that found no match can
        // be retried after the text changes.
        linkTexts.add(linkText)
    }
}
