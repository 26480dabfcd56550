/*
 * Runs on the IntentService worker thread: it reads the intent's extras, builds a form body from
 * every extra except the target address, posts it and reads the reply. An IOException is printed
 * rather than rethrown, the connection is disconnected in every case, and nothing is reported back
 * to the caller.
 */
package com.welrira.logging;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.pellevio.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} that posts all extras of the intent, except "url",
 * as a form body to the address given in the "url" extra.
 */
public class SimpleConnectionService extends IntentService {


	public SimpleConnectionService() {
		super("SimpleConnectionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle data = intent.getExtras();

		String url = data != null ? data.getString("url") : null;
		if (url == null) {
			return;
		}

		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		if (data != null) {
			for (String key : data.keySet()) {
				if (!"url".equals(key)) {
					// Each extra is cast to String, so a non-String extra throws
					// ClassCastException and stops this intent.
					params.add(new Pair<String, String>(key, (String) data.get(key)));
				}
			}
		}

		HttpURLConnection conn = null;
		try {

			StringBuilder postBody = new StringBuilder();
			for (Pair<String, String> param : params) {
				// Each pair is written as key=value& with UTF-8 percent-encoding, in the bundle's
				// key order, leaving a trailing &; for example msg="a b" becomes msg=a+b&.
				postBody.append(URLEncoder.encode(param.first, "UTF-8")).append("=")
						.append(URLEncoder.encode(String.valueOf(param.second), "UTF-8")).append("&");

			}
			

			byte[] postBodyBytes = postBody.toString().getBytes();

			URL urlCon = new URL(url);
			conn = (HttpURLConnection) urlCon.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming needs the exact body size before getOutputStream is called.
			conn.setFixedLengthStreamingMode(postBodyBytes.length);

			OutputStream out = conn.getOutputStream();
			out.write(postBodyBytes);
			out.flush();
			out.close();

			// Reading the response completes the exchange; the cleaned-up text is not used
			// afterward.
			InputStream responseStream = conn.getInputStream();
			byte[] response = IOUtil.readFully(responseStream);
			String respTxt = new String(response);
			respTxt = respTxt.replaceAll("<br>", "\n");
			respTxt = respTxt.replaceAll("<br \\>", "\n");
			

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

}
