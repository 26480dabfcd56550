/*
 * WebView screen that can ask for Wi-Fi to be switched off before loading a URL, then switches it
 * back on when done. loadPage reads the URL and saved state, and the first service binding calls
 * startWifiCheck. That either loads at once (ACCEPTED) or launches the WiFiControlSupportActivity
 * prompt with request 5431, whose result decides whether to load or finish. When a loaded page
 * passes shouldHandleUrl, the screen finishes with RESULT_OK, first re-enabling Wi-Fi through
 * request 5432 if it was switched off here. url, restoreWifi, resultCode and resultValues survive
 * recreation through instance state.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.services.context.ContextService;

public abstract class WifiManageableWebViewActivity extends SimpleWebViewActivity {

	/**
	 * ACCEPTED skips the prompt. FORBIDDEN makes any refusal cancel the screen. ASK, or a missing
	 * extra, prompts but loads the page anyway on refusal.
	 */
	public enum WifiState {ACCEPTED, FORBIDDEN, ASK}

	private WifiState wifiState;

	protected abstract boolean shouldHandleUrl(String url);
	protected abstract void onUrlMissing();

	private static final String baseClassName = CoreActivity.class.getName();
	private String url;
	private boolean restoreWifi;
	private int resultCode;
	protected Bundle resultValues;

	@Override
	public final void onPageLoaded(final String url) {

		super.onPageLoaded(url);

		// Pages the subclass does not accept are only shown; they never end the flow.
		if (!shouldHandleUrl(url)) return;

		showLoading();

		// Stored so that both finish paths, direct or after the 5432 re-enable, report success.
		resultCode = Activity.RESULT_OK;

		if (restoreWifi) {

			setWaitMessage(R.string.wifi_enabling);
			WiFiControlSupportActivity.startWifiEnableForResult(this, 5432, false);
		} else {
			finishWithResult();
		}
	}

	@Override
	public final void showLoading() {

		final View wait = findViewById(R.id.wait);
		if (wait != null) wait.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putString("extra.url", url);
		outState.putBoolean("restore.wifi", restoreWifi);
		outState.putInt("result", resultCode);
		outState.putBundle("result.values", resultValues);
	}

	@Override
	protected void onServiceBound(final boolean firstBinding, final ContextService service) {

		super.onServiceBound(firstBinding, service);

		if (url == null) { // no url to load

			onUrlMissing();
			return;
		}

		// The check runs only on the first binding, so a rebind does not prompt again.
		if (firstBinding) startWifiCheck(url);
	}

	@Override
	protected final void loadPage(final Bundle savedInstanceState) {

		super.loadPage(savedInstanceState);

		final View bottomButton = findViewById(R.id.bottomButton);

		if (bottomButton != null) {
			bottomButton.setVisibility(getIntent().getBooleanExtra("with.button", true) ? View.VISIBLE : View.GONE);
		}

		final View progressContainer = findViewById(R.id.progressContainer);

		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}

		setWaitMessage(R.string.please_wait);
		// wifiState is always read from the intent, never from saved state.
		wifiState = (WifiState) getIntent().getSerializableExtra("wifi");

		url = (savedInstanceState != null) ? savedInstanceState.getString("extra.url") : getIntent().getStringExtra("extra.url");
		// On a fresh start restoreWifi is false, and resultCode keeps the field's initial 0, which
		// equals RESULT_CANCELED.
		restoreWifi = (savedInstanceState != null) && savedInstanceState.getBoolean("restore.wifi", false);
		resultCode = (savedInstanceState != null) ? savedInstanceState.getInt("result") : resultCode;
		resultValues = (savedInstanceState != null) ? savedInstanceState.getBundle("result.values") : null;
	}

	private void setWaitMessage(final int stringResourceId) {

		final TextView wait = (TextView) findViewById(R.id.wait_message);
		if (wait != null) wait.setText(stringResourceId);
	}

	protected final void startWifiCheck(final String url) {

		this.url = url;

		if (wifiState != WifiState.ACCEPTED) {
			setWaitMessage(R.string.wifi_disabling);
			// services is true, so a "No" from the user comes back as code 1.
			WiFiControlSupportActivity.startWifiPromptForResult(this, getString(R.string.do_wifi_disabled), 5431, true, false);
		} else {
			loadWebView();
		}
	}

	protected final void cancelAndFinish() {

		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResultPostService(final int requestCode, final int resultCode, final Intent data) {

		DebugLog.trace();

		switch (requestCode) {

			case 5431: {

				setWaitMessage(R.string.please_wait);

				switch (resultCode) {

					case Activity.RESULT_OK:
						// RESULT_OK means this screen switched Wi-Fi off, so it must switch it
						// back on before finishing.
						restoreWifi = true;
						loadWebView();
						break;
					case Activity.RESULT_CANCELED:
					case 1:
					case 2:

						// Refusal, decline (1) or completion (2) cancels only for FORBIDDEN;
						// otherwise it falls through and loads like code 3. Codes not listed leave
						// the screen waiting.
						if (wifiState == WifiState.FORBIDDEN) {
							setResult(Activity.RESULT_CANCELED);
							finish();
							break;
						}
						// no break
					case 3:
						loadWebView();
						break;
				}
				break;
			}

			case 5432: {
				// The stored result is returned whatever code the re-enable attempt produced.
				finishWithResult();
				break;
			}
		}
	}

	private void finishWithResult() {
		// resultValues is set by subclasses; when present, the pending-service extra from the
		// intent is added to it.
		if (resultValues != null) {
			if (getIntent().hasExtra("extra.pending.service")) {
				resultValues.putParcelable("extra.pending.service", getIntent().getParcelableExtra("extra.pending.service"));
			}
			setResult(resultCode, new Intent().putExtras(resultValues));
		} else {
			setResult(resultCode);
		}
		finish();
	}

	private void loadWebView() {

		// uruchomiom webview
		WebView webView = (WebView) findViewById(R.id.website);
		webView.setWebViewClient(createWebViewClient());
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Cache and session cookies are cleared before each load, so the page never starts from
		// earlier state.
		webView.clearCache(true);


		final CookieManager cookieManager = CookieManager.getInstance();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and later removal runs asynchronously and its completion callback does
			// nothing.
			cookieManager.removeSessionCookies(value -> onSessionCookiesRemoved());
		} else{
			cookieManager.removeSessionCookie();
		}

		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {

		// If this screen switched Wi-Fi off, leaving re-enables it first, and the 5432 result then
		// finishes.
		if (restoreWifi) {

			setWaitMessage(R.string.wifi_enabling);
			WiFiControlSupportActivity.startWifiEnableForResult(this, 5432, false);
		} else {
			finishWithResult();
		}
		// The assignment comes before the 5432 result arrives, so that later finish reports
		// RESULT_CANCELED.
		resultCode = Activity.RESULT_CANCELED;
	}

	@Override
	public void onOkClicked(View v) {
		onBackPressed();
	}

	static final void onSessionCookiesRemoved() {}
}
