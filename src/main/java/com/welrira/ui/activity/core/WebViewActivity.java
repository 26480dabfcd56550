/*
 * Shows roaming help HTML in a WebView once the context service is bound, using a built-in string
 * when the remote help text is blank. At first creation it checks whether ContextService was
 * already running. If it was not, the screen counts as standalone, and the back and OK actions
 * call forceClose instead of finish. The flag is saved in instance state, so after recreation the
 * first decision is kept and the services are not scanned again.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.utils.FormatUtils;

public class WebViewActivity extends CoreActivity {

	private boolean standalone;

	public void onOkClicked(View v) {
		NetworkStateMonitor.openDataUsageSettings(this);
		closeOrFinish();
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first; closeOrFinish then either finishes or force-closes
		// when standalone.
		super.onBackPressed();
		closeOrFinish();
	}

	private void closeOrFinish() {

		if (this.standalone) {
			forceClose();
		} else {
			finish();
		}
	}

	public static void launch(Activity context) {

		final Intent intent = new Intent(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Does context service exist
		final ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
		// Stays true unless a running service's class name equals ContextService's, for example
		// when the running list is empty.
		boolean noServiceRunning = true;

		// Integer.MAX_VALUE asks for the whole running-services list, so the match is not lost to
		// truncation.
		for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
			 if (ContextService.class.getName().equals(service.service.getClassName())) {
				 noServiceRunning = false;
				 break;
			 }
		}

		// true == standalone launch
		this.standalone = (savedInstanceState == null) ? noServiceRunning : savedInstanceState.getBoolean("standalone");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
	}

	@Override
	protected void onServiceBound(boolean firstBinding, ContextService service) {

		super.onServiceBound(firstBinding, service);
		((ProgressBar) findViewById(R.id.wait)).setVisibility(View.GONE);
		WebView web = (WebView) findViewById(R.id.website);

		// The text comes from the roaming wizard in the bound session's remote store data; a blank
		// value falls back to roaming_help_intro_v4.
		String content = service.session.settings.remoteData.store.getRoamingWizard().helpText;

		if (FormatUtils.isBlank(content)) content = getString(R.string.roaming_help_intro_v4);
		// A null base URL and null MIME type make the WebView treat the content as HTML decoded as
		// UTF-8.
		web.loadDataWithBaseURL(null, content, null, "UTF-8",null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// This key is what onCreate reads back in place of scanning the services.
		outState.putBoolean("standalone", this.standalone);
	}
}
