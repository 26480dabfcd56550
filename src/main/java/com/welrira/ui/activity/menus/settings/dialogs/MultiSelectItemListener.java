/*
 * Writes each toggle from the multi-choice dialog into the matching ResetOption of the owning
 * dialog, so position must be an index into its items array.
 */
package com.welrira.ui.activity.menus.settings.dialogs;

import com.welrira.ui.activity.menus.MultiChoiceDialogs;

final class MultiSelectItemListener implements MultiChoiceDialogs.ItemCheckedListener {
    private final MultiSelectResetDialog owner;

    @Override
    public final void onToggle(int position, boolean isChecked) {
        this.owner.items[position].checked = isChecked;
    }

    MultiSelectItemListener(MultiSelectResetDialog dialog) {
        owner = dialog;
    }
}
