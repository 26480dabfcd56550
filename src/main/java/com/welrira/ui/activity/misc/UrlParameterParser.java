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
			// A null url throws NullPointerException, which is logged below. A parameter
			// without a value is stored as null.
			for (NameValuePair nameValuePair : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
				// URLEncodedUtils.parse already returns decoded values.
				String value = nameValuePair.getValue();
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
