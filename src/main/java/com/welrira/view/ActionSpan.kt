/*
 * A clickable text span that runs the given action, then clears the view's pressed state.
 */
package com.welrira.view

import android.text.style.ClickableSpan
import android.view.View

internal class ActionSpan(private val action: Runnable) : ClickableSpan() {
    override fun onClick(view: View) {
        action.run()
        view.isPressed = false
    }
}
