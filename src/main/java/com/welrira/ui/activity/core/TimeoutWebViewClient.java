package com.welrira.ui.activity.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrira.logging.DebugLog;

/**
 * Watchdog for page loads. If a page has not finished 20000 ms after it started, the load is
 * stopped and the same URL is loaded again. There is no retry limit, because each reload re-arms
 * the timer.
 */
class TimeoutWebViewClient extends WebViewClient {

	private static final String TAG = "al";
	private final TimeoutTask timeoutTask = new TimeoutTask();
	/**
	 * Main looper, because the timeout task calls WebView methods that must run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Drops the pending timeout once the WebView leaves its window, so a torn-down screen is not reloaded.
	 */
	private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(final View v) {
		}

		@Override
		public void onViewDetachedFromWindow(final View v) {
			handler.removeCallbacks(timeoutTask);
		}
	};
	private final PageListener listener;

	public interface PageListener {
		void onPageLoaded(final String url);
		void showLoading();
	}

	public TimeoutWebViewClient(final @NonNull PageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		DebugLog.trace();

		listener.showLoading();

		// One task instance is reused for every load. Cancelling it first means only the newest
		// navigation has a timer, and its fields can be overwritten safely.
		handler.removeCallbacks(timeoutTask);
		timeoutTask.url = url;
		timeoutTask.webView = view;
		timeoutTask.timedOut = false;
		view.removeOnAttachStateChangeListener(detachListener);
		view.addOnAttachStateChangeListener(detachListener);
		handler.postDelayed(timeoutTask, 20000L);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {

		handler.removeCallbacks(timeoutTask);

		DebugLog.trace();

		// After a timeout, the finish callback from the aborted load is dropped. The reload's
		// onPageStarted clears the flag again.
		if (timeoutTask.timedOut) return;

		listener.onPageLoaded(url);

		super.onPageFinished(view, url);
	}

	/**
	 *
	 * Notify the host application that a SSL error occurred while loading a
	 * resource. The host application must call either handler.cancel() or
	 * handler.proceed(). Note that the decision may be retained for use in
	 * response to future SSL errors. The default behavior is to cancel the
	 * load.
	 *
	 * @param view The WebView that is initiating the callback.
	 * @param handler An SslErrorHandler object that will handle the user's
	 *            response.
	 * @param error The SSL error object.
	 */
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

		Object[] args = {handler, error};

		super.onReceivedSslError(view, handler, error);
	}

	@Override
	@RequiresApi(api = 21)
	public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
		Object[] args = {request.getUrl(), errorResponse.getStatusCode()};

		super.onReceivedHttpError(view, request, errorResponse);
	}

	/**
	 *
	 * Report web resource loading error to the host application. These errors
	 * usually indicate inability to connect to the server. Note that unlike the
	 * deprecated version of the callback, the new version will be called for
	 * any resource (iframe, image, etc.), not just for the main page. Thus, it
	 * is recommended to perform minimum required work in this callback.
	 * @param view The WebView that is initiating the callback.
	 * @param request The originating request.
	 * @param error Information about the error occurred.
	 */
	@Override
	public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
		Object[] args = {request, error};

		super.onReceivedError(view, request, error);
	}

	/**
	 * Report an error to the host application. These errors are unrecoverable
	 * (i.e. the main resource is unavailable). The errorCode parameter
	 * corresponds to one of the ERROR_* constants.
	 * @param view The WebView that is initiating the callback.
	 * @param errorCode The error code corresponding to an ERROR_* value.
	 * @param description A String describing the error.
	 * @param failingUrl The url that failed to load.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		Object[] args = {errorCode, description, failingUrl};
	}

	private static final class TimeoutTask implements Runnable {
		volatile boolean timedOut;
		String url;
		WebView webView;

		@Override
		public final void run() {
			// The flag is set before the reload, so the finish of the stopped load is ignored.
			this.timedOut = true;
			webView.stopLoading();
			webView.loadUrl(url);
		}
	}
}
