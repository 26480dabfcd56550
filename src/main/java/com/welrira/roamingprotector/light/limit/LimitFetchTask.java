/*
 * Fetches data limits on an AsyncTask background thread and passes them to a LimitCallback on the
 * main thread. doInBackground runs fetchLimits, which gets a URL from the UrlProvider, downloads
 * it through ResponseUnwrapper.unwrap and parses the JSON. onPostExecute then hands over the
 * result, which may be null.
 */
package com.welrira.roamingprotector.light.limit;

import android.os.AsyncTask;

import com.welrira.logging.DebugLog;
import com.welrira.utils.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LimitFetchTask extends AsyncTask<Void, Void, DataLimits> {

	private final LimitCallback callback;
	private final ResponseUnwrapper decoder;
	private final UrlProvider urlProvider;

	@Override
	protected final DataLimits doInBackground(Void... params) {
		return this.fetchLimits();
	}

	@Override
	protected final void onPostExecute(DataLimits result) {
		this.callback.onLimitsReceived(result);
	}

	public LimitFetchTask(final LimitCallback callback, final ResponseUnwrapper decoder, UrlProvider urlProvider) {
		this.callback = callback;
		this.decoder = decoder;
		this.urlProvider = urlProvider;
	}

	final DataLimits fetchLimits() {
		DebugLog.log();

		final String url = this.urlProvider.url();
		DebugLog.log();

		// A blank URL, a null response or malformed JSON each produce null.
		if (FormatUtils.isBlank(url)) {
			return null;
		} else {
			final String response = ResponseUnwrapper.unwrap(url);
			DebugLog.log();

			try {
				DebugLog.log();

				if (response == null) {
					return null;
				}

				final JSONObject limitsJson = new JSONObject(response);
				// optLong returns 0 for a missing or non-numeric key, so {"limit": 500} yields
				// limit 500 and lifetime 0.
				final long limit = limitsJson.optLong("limit"),
							 lifetime = limitsJson.optLong("lifetime");
				return new DataLimits(limit, lifetime);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
