package com.welrira.services.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.welrira.logging.DebugLog;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.utils.FormatUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stores the details of a crash in the private SharedPreferences file "crashlog.storage" and later
 * posts them as a URL-encoded form. saveCrashLog writes the thread, message, stack trace,
 * formatted time, build and device fields, recent log lines, an ask flag and a count. sendReport
 * reads the same string keys back, drops blank ones, adds the given id and POSTs the form.
 * clearPreferences empties the file.
 */
public class CrashLogReporter {

    private final Context context;

    public CrashLogReporter(Context context) {
        this.context = context;
    }

    /**
     * Never returns null: failures come back as false and success depends on the status code.
     */
    public final Boolean sendReport(String url, String id) {
        return postReport(url, id, this.getPreferences());
    }

    /**
     * Posts the stored crash log as a form to the given url; returns whether the server answered with HTTP 200.
     */
    private static Boolean postReport(String url, String id, SharedPreferences prefs) {
        HttpURLConnection conn = null;
        try {
            // The UTF-8 form body is built before any connection opens, so problems with the
            // stored values end in the catch block without network traffic.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(buildReportParams(prefs, id), "UTF-8");

            URL reportUrl = new URL(url);
            conn = (HttpURLConnection) reportUrl.openConnection();

            Header contentType = formEntity.getContentType();

            conn.setRequestMethod("POST");
            // The Content-Type header is copied from the form entity.
            conn.setRequestProperty(contentType.getName(), contentType.getValue());
            // The connection waits at most 30 s to connect and 60 s for each read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);

            // Send post request
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                // The body is copied in 128-byte chunks; the finally blocks close the entity
                // stream first and then the connection's output stream, even if a write fails.
                byte[] buffer = new byte[128];
                InputStream in = formEntity.getContent();
                try {
                    for (int length; (length = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    in.close();
                }

                out.flush();
            } finally {
                out.close();
            }

            // Only status 200 counts as success; any other code, including other 2xx codes, gives
            // false.
            return conn.getResponseCode() == HttpStatus.SC_OK;
        } catch (Throwable t) {
            // Catching Throwable turns every failure, errors included, into false.
            return Boolean.FALSE;
        } finally {
            if (conn != null) {
                // The connection is released whether the post succeeded or failed.
                conn.disconnect();
            }
        }
    }

    private static List<NameValuePair> buildReportParams(SharedPreferences prefs, String id) {
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        // Twelve string keys are sent; "should.ask" is left out because saveCrashLog stores it as
        // a boolean.
        for (String p : Arrays.asList("thread",
                "message",
                "stacktrace",
                "time",
                "revision",
                "brand",
                "dev_brand",
                "dev_model",
                "job_name",
                "platform_details",
                "last_log",
                "count")) {

            // A missing key reads as null and addParam drops it, so a form built from an empty
            // store holds at most the id.
            addParam(formParams, p, prefs.getString(p, null));
        }

        // The id is added last and is dropped too when it is blank.
        addParam(formParams, "id", id);

        return formParams;
    }

    private static void addParam(List<NameValuePair> formParams, String key, String value) {
        // Null and blank values are left out of the form.
        if (FormatUtils.isNotBlank(value)) {
            formParams.add(new BasicNameValuePair(key, value));
        }
    }

    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences("crashlog.storage", Context.MODE_PRIVATE);
    }

    public final void clearPreferences() {
        // commit writes to disk before it returns, unlike apply, which writes in the background.
        getPreferences().edit().clear().commit();
    }

    @SuppressLint("SimpleDateFormat")
    public final void saveCrashLog(Thread thread, Throwable e, Date time, String details,
            String jobName, String brand, String revision, boolean shouldAsk, int count) {

        DebugLog.trace();

        // commit writes before returning; count is stored as a string so that buildReportParams
        // can read it back with getString.
        getPreferences().edit()
                .putString("thread", thread.getName())
                .putString("message", e.getMessage())
                .putString("stacktrace", Log.getStackTraceString(e))
                .putString("time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(time))
                .putString("revision", revision)
                .putString("brand", brand)
                .putString("dev_brand", Build.BRAND)
                .putString("dev_model", Build.MODEL)
                .putString("platform_details", details)
                .putString("job_name", jobName)
                .putString("last_log", ClientEventLogger.getInstance().storage.readLastLines())
                .putBoolean("should.ask", shouldAsk)
                .putString("count", String.valueOf(count))
                .commit();

    }
}
