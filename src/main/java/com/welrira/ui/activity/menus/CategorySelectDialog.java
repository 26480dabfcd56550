/*
 * Shows a titled two-option list dialog and returns the chosen row to the host activity, together
 * with the type and packed position it was created with. newInstance stores the title, type and
 * packed position as arguments. onCreateDialog copies type and position into fields that the click
 * handler reads. On a click it passes them with the row index to the listener set in onAttach,
 * then dismisses the dialog.
 */
package com.welrira.ui.activity.menus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint("InflateParams")
public final class CategorySelectDialog extends BaseDialog {
	private OptionListener listener;
	private int type;
	private long packedPosition;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		type = getArguments().getInt("key.type");
		packedPosition = getArguments().getLong("key.packed_position");
		// The order of this array fixes the which value: the first string is row 0 and the second
		// is row 1.
		final String[] options = new String[]{getActivity().getResources().getString(R.string.settings_menu_view_poi_cats_settings_select_entirely_category), getActivity().getResources().getString(R.string.settings_menu_view_poi_cats_settings_deselect_entirely_category)};
		ListView listView = DialogViews.createListView(getActivity(), options);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onOptionSelected(type, packedPosition, position);
				dismiss();
			}
		});
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		builder.setTitle(getArguments().getString("key.title"));
		builder.setView(listView);
		return builder.create();
	}

	public static CategorySelectDialog newInstance(String title, int type, long packedPosition) {
		Bundle bundle = new Bundle();
		bundle.putString("key.title", title);
		bundle.putInt("key.type", type);
		bundle.putLong("key.packed_position", packedPosition);
		CategorySelectDialog dialog = new CategorySelectDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public final void onAttach(Activity activity) {
		// Assigned before super.onAttach; the host must implement OptionListener or this cast
		// throws ClassCastException.
		listener = (OptionListener) activity;
		super.onAttach(activity);
	}

	public interface OptionListener {
		void onOptionSelected(int type, long packedPosition, int which);
	}

}
