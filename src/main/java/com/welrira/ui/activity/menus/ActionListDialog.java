/*
 * Shows a titleless list dialog of actions named in its arguments and reports the tapped action to
 * the host activity. newInstance packs a caller position and the action names into the arguments.
 * onCreateDialog turns the names into DialogActions and their labels. Each row click calls the
 * listener set in onAttach, passing the position through unchanged, then dismisses the dialog.
 */
package com.welrira.ui.activity.menus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.utils.DialogActions;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.List;

public final class ActionListDialog extends BaseDialog {

	private ActionListener listener;

	@Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// This is the caller's position, passed back unchanged. It is not the same as the clicked
		// row.
		final int position = getArguments().getInt("key.position");
		// actions is indexed by the clicked row below, so it must keep the same order as the
		// labels built from it.
		final List<DialogActions> actions = DialogActions.fromNames(getActivity()
			.getResources(),
			getArguments().getStringArray("key.actions"));
		ListView listView = DialogViews.createListView(getActivity(),
			DialogActions.toLabels(getResources(), actions));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public final void onItemClick(AdapterView<?> parent,
				View view,
				int row,
				long id) {
				listener.onActionSelected(actions.get(row), position);
				dismiss();
			}
		});
		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		builder.setView(listView);
		return builder.create();
	}

	@Override public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActionListener; otherwise this cast throws
		// ClassCastException.
		listener = (ActionListener) activity;
	}

	public static ActionListDialog newInstance(int position, String[] actions) {
		Bundle bundle = new Bundle();
		bundle.putInt("key.position", position);
		bundle.putStringArray("key.actions", actions);
		ActionListDialog dialog = new ActionListDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	public interface ActionListener {
		void onActionSelected(DialogActions action, int position);
	}

}
