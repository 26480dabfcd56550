/*
 * Generic base for profile screens that hold a model of type T, a progress button and a form view.
 * When the context service binds, it checks that it is on the main thread and passes the service
 * to subclasses. It then loads the model only if none is held yet, so a later rebind keeps the
 * current model. Save jobs report back through SaveCallback. Success shows a toast and finishes
 * the screen. An error or a cancel shows a dialog that offers to close without saving. onSaveDone
 * runs after completion, error and cancel.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.Job;
import com.welrira.jobs.CancelListener;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.ProgressButton;

import org.jetbrains.annotations.Nullable;

public abstract class ProfileBaseActivity <T> extends CoreActivity implements RegulatoryHelper.RegulatoryButtonListener
{
	protected T model;
	protected ProgressButton progressButton;
	protected View formView;

	protected abstract void updateView();
	protected abstract void validateInput();
	protected abstract void loadModel();
	protected void onContextServiceBound(ContextService service) { }
	protected void onSaveDone() { }

	protected final void setupPersonalDataRequest(@Nullable String privacyLink)
	{
		findViewById(R.id.send_personal_data_request).setOnClickListener(new OpenUrlClickListener(this, privacyLink));
	}

	@Override
	protected void onServiceBound(final boolean initialized, final ContextService service)
	{
		super.onServiceBound(initialized, service);

		// Throws IllegalStateException if the binding callback arrives on any thread other than
		// the main one.
		checkMainThread();
		onContextServiceBound(service);

		// Skipping the load when a model exists keeps a rebind from overwriting data already on
		// screen.
		if(model == null)
		{
			loadModel();
		}
	}

	protected final void showErrorDialog(final String message)
	{
		// The message is shown only while the activity is resumed; otherwise it is dropped without
		// any dialog.
		if (getResumed())
		{
			new NaviAlertDialogBuilder(this).setMessage(message).setNegativeButton(R.string.ok, DismissDialogListener.dismissListener).setPositiveButton(R.string.close_not_saved, new CloseAccountDialogListener(this)).show();
		}
	}

	protected void hideProgress()
	{
		progressButton.hideProgress();
		formView.setVisibility(View.GONE);
	}

	protected void showProgress()
	{
		progressButton.setVisibility(View.VISIBLE);
		progressButton.showProgress();
		formView.setVisibility(View.GONE);
	}

	/**
	 * Compares the caller's looper with the main looper. A thread with no looper gets null and
	 * also fails the check.
	 */
	protected static void checkMainThread()
	{
		if(Looper.myLooper() != Looper.getMainLooper())
		{
			throw new IllegalStateException("You should call this only in main thread!");
		}
	}

	/**
	 * Takes a View argument, the shape used by a layout's onClick attribute, and reloads the model
	 * every time.
	 */
	public void onRefresh(View view)
	{
		loadModel();
	}

	protected final void setEmail(String email)
	{
		EditText emailEdit = (EditText) findViewById(R.id.profileEmail);
		emailEdit.setText(email);
	}

	@Override
	public final void onButtonClicked(RegulatoryHelper.Button button)
	{
		// Only POSITIVE is handled, by calling notifyMyCtEnabled(false); any other button is
		// ignored.
		switch (button)
		{
			case POSITIVE:
				notifyMyCtEnabled(false);
				break;
		}
	}

	static final void dismissDialog(DialogInterface di)
	{
		di.dismiss();
	}

	/**
	 * Receives save job outcomes and turns them into UI feedback on the enclosing activity.
	 */
	protected class SaveCallback<K, V extends Job<K>> implements CancelListener, JobOutcomeCallback<K, V>
	{
		@Override
		public final void onComplete(V job)
		{
			onSaveDone();
		}

		@Override
		public void onResult(V job, K result)
		{
			Toast.makeText(ProfileBaseActivity.this, R.string.save_successful, Toast.LENGTH_SHORT).show();
			// The screen closes after a successful save.
			finish();
		}

		@Override
		public final void onError(V job, JobException exception)
		{
			// A remote service error supplies its own user-facing text; any other failure uses the
			// generic save error string.
			String msg = exception instanceof RemoteServiceException ?
						exception.getUserMessage(ProfileBaseActivity.this) :
						getString(R.string.error_saving_registration_data);

			showErrorDialog(msg);
			onSaveDone();
		}

		@Override
		public void onCancel()
		{
			showErrorDialog(getString(R.string.error_saving_registration_data));
			onSaveDone();
		}
	}
}
