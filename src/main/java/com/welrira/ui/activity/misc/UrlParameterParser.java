package com.welrira.ui.activity.misc;

import android.os.Bundle;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UrlParameterParser {

	private static final String TAG = "com.welrira.ui.activity.misc.t";

    public static Bundle parseParameters(String url) {
		Bundle bundle = new Bundle();
		try {
			// A null url or a parameter without a value throws NullPointerException, which is
			// logged below. Pairs added before that stay in the bundle.
			for (NameValuePair nameValuePair : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
				String value;
				try {
					value = URLDecoder.decode(nameValuePair.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException ignored) {
					// If UTF-8 is rejected, this falls back to the platform default charset.
					value = URLDecoder.decode(nameValuePair.getValue());
				}
				// A repeated name keeps only its last value.
				bundle.putString(nameValuePair.getName(), value);
			}
		} catch (URISyntaxException e) {
			// malformed URL: the bundle stays empty
		} catch (NullPointerException e) {
			ClientEventLogger.getInstance().logWithException(LogCategory.SYSTEM, TAG, e, "Exception during parse url: %s ", url);
		}
		return bundle;
	}
}
