/*
 * Sends HTTP requests through HttpURLConnection and reads each answer into memory. The caller sets
 * headers, then a raw body or form parameters, then calls execute. The blocking execute fills
 * statusCode, responseHeaders and responseData on the object, and the listener variant runs it on
 * a new thread. A timestamp header also updates AppConfig's server time.
 */
package com.ellavik.android.engine.http;

import android.content.Context;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.network.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request at a time: a POST when a body or parameters are set, a GET otherwise. The answer is read
 * whole; statusCode holds its HTTP status (0 when there was none) and responseHeaders its headers.
 */
public class HttpClient2 {
    public boolean running;
    public int statusCode;
    public HashMap responseHeaders = new HashMap();
    public String responseData;
    private String body;
    private HashMap headers = new HashMap();
    private HashMap params;
    private HttpURLConnection connection;

    /** Header names are case-insensitive: they are kept in lower case. */
    static final class Headers extends HashMap<Object, Object> {
        @Override
        public Object put(Object key, Object value) {
            // Keys must be Strings; a null key would throw NullPointerException here, which is why
            // execute skips the status line's null key.
            return super.put(((String) key).toLowerCase(), value);
        }

        @Override
        public Object get(Object key) {
            // Lookups are lowercased too, so "Timestamp" and "timestamp" find the same entry; a
            // null key returns null instead of throwing.
            return key == null ? null : super.get(((String) key).toLowerCase());
        }
    }

    public HttpClient2(Context context) {
    }

    public void setRequestBody(String body) {
        this.body = body;
    }

    public void setHeaders(HashMap headers) {
        this.headers = headers;
    }

    public void setParams(HashMap params) {
        this.params = params;
    }

    /** Sends the request (spaces in the address sent as %20) and returns the body of a 2xx answer, or null. */
    public InputStream execute(String url) {
        // Results of the previous request are cleared first, so a request that fails before any
        // answer leaves statusCode 0 and responseData null.
        running = true;
        statusCode = 0;
        responseData = null;
        try {
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Object name : headers.keySet())
                connection.setRequestProperty((String) name, (String) headers.get(name));
            String data = body;
            // A body set by setRequestBody takes precedence, and parameters are sent only when it
            // is null. The pairs a=1 and b=x y become a=1&b=x+y, in the map's iteration order.
            if (data == null && params != null) {
                StringBuilder form = new StringBuilder();
                for (Object name : params.keySet())
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode((String) name, "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(params.get(name)), "UTF-8"));
                data = form.toString();
                if (!headers.containsKey("Content-Type"))
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (data != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            statusCode = connection.getResponseCode();
            Headers received = new Headers();
            // Only the first value of each header is kept, and the status line's null key is
            // skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null)
                    received.put(header.getKey(), header.getValue().get(0));
            responseHeaders = received;
            // The server's timestamp is stored with the local time it arrived. A value that is not
            // a whole number throws and ends in the catch with null.
            if (received.get("timestamp") != null) {
                AppConfig.getInstance().serverTimeBase = Long.parseLong(((String) received.get("timestamp")).trim());
                AppConfig.getInstance().serverTimeMillis = System.currentTimeMillis();
            }
            // A status outside 200 to 299 returns null but leaves statusCode set, so a caller can
            // tell an error answer from no answer (0).
            if (statusCode < 200 || statusCode > 299)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
            // The same bytes back both responseData, decoded as UTF-8, and the returned stream, so
            // the caller reads from memory after the connection is closed.
            responseData = bytes.toString("UTF-8");
            return new ByteArrayInputStream(bytes.toByteArray());
        } catch (Exception e) {
            // Timeouts, bad addresses and read errors all end here with null; the trace is printed
            // only when debugEnabled is set.
            if (AppConfig.getInstance().debugEnabled)
                e.printStackTrace();
            return null;
        } finally {
            disconnect();
        }
    }

    /** Sends the request on a worker thread; the listener gets the status, then the body or null. */
    public void execute(final String url, final ResponseListener listener) {
        running = true;
        new Thread() {
            @Override
            public void run() {
                // The listener runs on this worker thread, not the main thread, and gets
                // statusCode 0 when no answer arrived.
                InputStream in = execute(url);
                listener.onResponseCode(statusCode);
                listener.onResponseStream(in);
            }
        }.start();
    }

    public InputStream post(String url) {
        return execute(url);
    }

    public void post(String url, ResponseListener listener) {
        execute(url, listener);
    }

    public void get(String url, ResponseListener listener) {
        // With no body and no parameters, nothing is written, so the request goes out as a GET;
        // headers set earlier are still sent.
        body = null;
        params = null;
        execute(url, listener);
    }

    public void downloadImage(String url, ResponseListener listener) {
        get(url, listener);
    }

    /** Forgets the body and parameters of the last request. */
    public void init() {
        body = null;
        params = null;
        // Also starts a new, empty header map, so earlier headers are not sent again.
        headers = new HashMap();
    }

    public void cancel() {
        disconnect();
    }

    public void disconnect() {
        running = false;
        if (connection != null)
            connection.disconnect();
    }
}
