/*
 * Shows an edit dialog for one stored favorite location, prefilled with its label, whose OK button
 * saves the typed name and whose optional delete button stores the point with a null name. The
 * location and a delete flag travel in the fragment arguments written by newInstance. After either
 * button changes the store, the new FavoriteLocation goes to whichever of the host activity or
 * parent fragment implements PointEditListener, and then the keyboard is hidden and the dialog
 * dismissed.
 */
package com.welrira.ui.activity.search.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

public final class PointEditDialog extends BaseDialog {
	private View contentView;
	private EditText editText;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments are read without a null check, so the dialog must be built through newInstance
		// or newDeletableInstance.
		final FavoriteLocation favorite = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(getArguments(), "param.favorite"));
		final String name = favorite.label;
		contentView = View.inflate(getActivity(), R.layout.edit_text_dialog_layout, null);
		editText = (EditText) contentView.findViewById(R.id.edit_text);
		editText.setTag(getString(R.string.navi_dialog_builder_place_for_view_tag));
		editText.setText(name != null ? name : "");
        // Deferred on a Handler so the caret moves after the text is applied; for the name "Home"
        // it lands at position 4, and for a new point at 0.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(name != null ? name.length() : 0);
            }
        });
		AlertDialog.Builder builder = new NaviAlertDialogBuilder(getActivity());
		// A point that already has a label gets the edit title; a point with a null label gets the
		// enter-name title.
		builder.setTitle(name != null ? R.string.user_point_es_edit_name : R.string.user_point_es_enter_point_name);
		builder.setView(contentView);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Line breaks become spaces before trimming, so "Home\nWork " is saved as "Home
				// Work".
				String newPointName = editText.getText().toString().replaceAll("\\n|\\r", " ").trim();
				FragmentActivity activity = getActivity();
				CoreServiceContext coreServiceContext = ((CoreActivity) activity).getContextService();
				// Without a bound core service, nothing is saved and no listener is notified.
				if (coreServiceContext != null) {
					FavoriteLocation updated = coreServiceContext.session.settings.userLocations.addWithName(favorite, newPointName);
					Object listener = null;
					// The activity wins when both it and the parent fragment implement
					// PointEditListener.
					if (activity instanceof PointEditListener) {
						listener = activity;
					} else {
						final Fragment parentFragment = getParentFragment();
						if (parentFragment instanceof PointEditListener) {
							listener = parentFragment;
						}
					}
					if (listener != null) {
						((PointEditListener) listener).onPointUpdated(updated);
					}
					hideKeyboard();
					dialogInterface.dismiss();
				}
			}
		});
		// The delete button appears only for a named point, and only when the flag is true or
		// absent; the list's edit action passes false.
		if (name != null && getArguments().getBoolean("param.allow_deleting", true)) {
			builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					FragmentActivity activity = getActivity();
					CoreServiceContext coreServiceContext = ((CoreActivity) activity).getContextService();
					if (coreServiceContext != null) {
						// A null name takes the same path the list's delete action uses.
						FavoriteLocation updated = coreServiceContext.session.settings.userLocations.addWithName(favorite, null);
						Object listener = null;
						if (activity instanceof PointEditListener) {
							listener = activity;
						} else {
							final Fragment parentFragment = getParentFragment();
							if (parentFragment instanceof PointEditListener) {
								listener = parentFragment;
							}
						}
						if (listener != null) {
							((PointEditListener) listener).onPointUpdated(updated);
						}
						hideKeyboard();
						dialogInterface.dismiss();
					}
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// The dialog is dismissed only while the activity reports itself resumed, but the
				// keyboard is hidden in either case.
				if (((CoreActivity) getActivity()).getResumed()) {
					dialogInterface.dismiss();
				}
				hideKeyboard();
			}
		});
		// Runs before the dialog is created, so the soft keyboard is toggled together with the
		// dialog appearing.
		getInputMethodManager().toggleSoftInput(2, 0);
		return builder.create();
	}

	/**
	 * Hides the keyboard after the base class has handled the cancel.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		hideKeyboard();
	}

	private InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Uses editText's window token, so it is valid only after onCreateDialog has assigned
	 * editText.
	 */
	private void hideKeyboard() {
		getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static PointEditDialog newDeletableInstance(FavoriteLocation location) {
		return newInstance(location, true);
	}

	/**
	 * Wraps the location in a parcelable chunk so onCreateDialog can rebuild it with
	 * FavoriteLocation.fromStorage.
	 */
	public static PointEditDialog newInstance(FavoriteLocation location, boolean allowDeleting) {
		PointEditDialog editPointDialog = new PointEditDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("param.favorite", DataChunkParcelable.fromBuilder(location));
		bundle.putBoolean("param.allow_deleting", allowDeleting);
		editPointDialog.setArguments(bundle);
		return editPointDialog;
	}

	/**
	 * Receives the stored result of a rename or a delete.
	 */
	public interface PointEditListener {
		void onPointUpdated(FavoriteLocation favoriteLocation);
	}
}
