/*
 * Builds a reset dialog with one ChoiceRowView per SelectableItem, showing the item's label and
 * checked state. Tapping a row toggles its checkbox and reports the item index and new state to
 * ItemCheckedListener. The yes and no buttons call the optional confirm and cancel listeners.
 */
package com.welrira.ui.activity.menus

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.LinearLayout
import com.welrira.legacy.R as FacebookR
import com.welrira.legacy.R
import com.welrira.view.ChoiceRowView
import com.welrira.view.NaviAlertDialogBuilder

object MultiChoiceDialogs : SelectableItems() {

    interface ChoiceItem

    interface ConfirmListener {
        fun onConfirm()
    }

    interface CancelListener {
        fun onCancel()
    }

    @JvmStatic
    fun createMultiChoiceDialog(
        activity: Activity,
        items: Array<SelectableItems.SelectableItem>,
        clickAction: ItemCheckedListener,
        confirmListener: ConfirmListener?,
        cancelListener: CancelListener?
    ): Dialog {

        val builder = NaviAlertDialogBuilder(activity, false, 0)
            .setTitle(R.string.user_reset)
        val dialogView = activity.layoutInflater.inflate(R.layout.multi_choice_item_dialog, null) as ViewGroup
        val container = dialogView.findViewById<ViewGroup>(R.id.container)!!
        builder.setView(dialogView)

        (0 until items.size).forEach { ii ->
            val row = ChoiceRowView(activity)
            val clicker = row.findViewById<Button>(R.id.clicker)!!
            val checkbox = row.findViewById<CheckedTextView>(FacebookR.id.checkbox)!!
            val separator = row.findViewById<LinearLayout>(R.id.separator)!!
            // The separator is hidden only on the last row, so rows are divided without a trailing
            // line.
            separator.visibility = if (ii != items.size - 1) View.VISIBLE else View.GONE

            val item = items[ii]
            checkbox.text = item.label
            checkbox.isChecked = item.isChecked()
            // The tag holds the item index, which the click listener reports back as the position.
            checkbox.tag = ii

            clicker.setOnClickListener {
                checkbox.toggle()
                clickAction.onToggle(checkbox.tag as Int, checkbox.isChecked)
            }

            // Cancelling the dialog any other way calls neither listener. With an empty items
            // array this line is never reached, so the dialog gets no buttons.
            builder.setOnCancelListener { dialog -> }.setPositiveButton(R.string.yes) { dialog, which -> confirmListener?.onConfirm() }
                .setNegativeButton(R.string.no) { dialog, which -> cancelListener?.onCancel() }
            container.addView(row)
        }
        return builder.create()
    }

    /**
     * position is the index into the items array given to createMultiChoiceDialog.
     */
    interface ItemCheckedListener {
        fun onToggle(position: Int, isChecked: Boolean)
    }
}
