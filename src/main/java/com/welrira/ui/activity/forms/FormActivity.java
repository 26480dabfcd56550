package com.welrira.ui.activity.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;

/**
 * Shows one form under the given title. The save entry sends what the form built; the screen
 * closes once the server took it.
 */
public class FormActivity extends CoreActivity implements FormUI.ResultListener
{
	private static final String EXTRA_TITLE = "extra.form.title";
	private static final String EXTRA_FORM_TYPE = "extra.form.type";

	private FormUI form;

	public static Intent createIntent(Context context, int titleRes, String formType)
	{
		return new Intent(context, FormActivity.class)
				.putExtra(EXTRA_TITLE, titleRes)
				.putExtra(EXTRA_FORM_TYPE, formType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		switch (FormUI.FormType.valueOf(getIntent().getStringExtra(EXTRA_FORM_TYPE)))
		{
			case POI:
			default:
				form = new PoiEditForm(this);
				break;
		}
		form.resultListener = this;
		setContentView(form.getLayoutId());
		setTitle(getIntent().getIntExtra(EXTRA_TITLE, R.string.add_poi_form_title));
		form.findViews();
		if (savedInstanceState != null)
		{
			form.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onServiceBound(boolean firstConnection, ContextService service)
	{
		super.onServiceBound(firstConnection, service);
		form.attachService(service);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, R.string.save, Menu.NONE, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.string.save)
		{
			ContextService service = getContextService();
			Job job = form.createJob();
			if (service != null && job != null)
			{
				service.jobRunner.execute(job, form);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResult(Object result)
	{
		if (result != null && !(result instanceof JobException))
		{
			finish();
		}
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
	{
		if (!form.onActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResultPostService(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		form.saveState(outState);
	}

	@Override
	protected void onDestroy()
	{
		form.release();
		super.onDestroy();
	}
}
