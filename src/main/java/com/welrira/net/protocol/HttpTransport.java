/*
 * Sends a request body to one URL over HTTP and reads the reply. getOutputStream opens a fresh
 * connection with the timeouts and headers and returns a body stream; checkResponse then flushes
 * and requires status 200, and getInputStream reads the reply from that same connection.
 */
package com.welrira.net.protocol;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class HttpTransport implements Transport {

    private final URL url;

    /**
     * Copied onto a connection when getOutputStream opens it, so later changes affect only the
     * next connection.
     */
    final Map<String,String> headers = new HashMap<String,String>();

    final private int connectTimeout;

    final private int readTimeout;

    /**
     * Null until getOutputStream runs, so the other calls must follow it; volatile because
     * disconnectAsync reads it from another thread.
     */
    volatile HttpURLConnection connection;

    HttpTransport(String url, int connectTimeout, int readTimeout) throws MalformedURLException {
        this.url = new URL(url);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

        // Installs a process-wide default cookie handler only when none is set yet, accepting
        // cookies from any host.
        synchronized (HttpTransport.class) {
            // The class lock keeps two constructors running at once from both installing a
            // manager.
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            }
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return connection.getInputStream(); 
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        connection = (HttpURLConnection)url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);

        Set<String> headerNames = headers.keySet();

        for (String headerName : headerNames) {
            connection.addRequestProperty(headerName, headers.get(headerName));
        }

        // addRequestProperty appends, so this adds to any Content-Type value already set from
        // headers.
        connection.addRequestProperty("Content-Type", "application/octet-stream");

        return new FilterOutputStream(connection.getOutputStream()) {

            @Override
            public final void write(byte[] bs, int off, int len) throws IOException {
                out.write(bs, off, len);
            }

            @Override
            public final void flush() {
            }
        }; 
    }

    @Override
    public final void checkResponse() throws IOException {
        connection.getOutputStream().flush();

        int responseCode = connection.getResponseCode();

        // Other 2xx codes fail too: a 204 reply throws IOException with message HTTP 204.
        if (responseCode != 200) {
            throw new IOException("HTTP " + responseCode);
        }
    }

    @Override
    public final void disconnectAsync() {
        new Thread() {
            @Override
            public final void run() {
                // Read into a local so the null check and the disconnect use the same connection.
                final HttpURLConnection connection = HttpTransport.this.connection;

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ex) {
                        // ignored 
                    }
                }
            }
        }.start();
    }
}
