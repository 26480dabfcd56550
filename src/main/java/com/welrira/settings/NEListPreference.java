/*
 * Shows a list preference in a custom layout with its own title and a single-choice list, without
 * dialog buttons. The current value's row starts checked. Tapping a row records its position, acts
 * as a positive click and dismisses the dialog. Closing then commits the chosen entry value
 * through the change listener.
 */
package com.welrira.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;

public class NEListPreference extends ListPreference implements AdapterView.OnItemClickListener {
    private int selectedIndex;

    public NEListPreference(Context context) {
        super(context);
    }

    public NEListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        View dialogView = View.inflate(getContext(), R.layout.single_choice_preference_dialog, null);
        TextView title = ((TextView) dialogView.findViewById(R.id.dialog_title));
        title.setText(getTitle());
        ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.single_choice_row, getEntries());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // -1 when the current value is not among the entry values.
        int selectionIndex = findIndexOfValue(getValue());
        listView.setItemChecked(selectionIndex, true);
        listView.setOnItemClickListener(this);
        return dialogView;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The base setup runs only when entries or values are missing, so in the normal case its
        // own item list is not installed over the custom view.
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
        }

        // Re-read on each showing, so a tap from an earlier dialog does not carry over.
        selectedIndex = findIndexOfValue(getValue());

        builder.setTitle(null);
        builder.setInverseBackgroundForced(true);
        // Null buttons remove them, so a choice can only be made by tapping a row.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setNeutralButton(null, null);
        builder.setMessage(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Marking the positive button before dismissing makes the close report a positive result,
        // which onDialogClosed needs to commit.
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // False stops the base class from applying its own clicked index; the value is set below
        // instead.
        super.onDialogClosed(false);

        if (positiveResult && (selectedIndex >= 0) && (getEntryValues() != null)) {
            // Example: tapping row 2 stores entry value 2, unless the change listener returns
            // false and vetoes it.
            String value = getEntryValues()[selectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
}
