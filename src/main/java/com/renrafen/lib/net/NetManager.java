/*
 * Sends HTTP requests on a shared cached thread pool and reports through a callback on that worker
 * thread. Each request merges the global parameters with its own, then puts them in the URL for
 * GET or in a form body for POST. The whole body of a 2xx answer is read as UTF-8 text. Any other
 * status goes to onFailed with its code, and I/O and runtime errors go to onFailed with -1.
 */
package com.renrafen.lib.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests on a background thread. The global parameters go with every request.
 */
public class NetManager {

    /**
     * Called on the request's background thread: onSuccess or onFailed, then onComplete.
     */
    public interface FastCallback<T> {
        void onSuccess(Context context, T result);

        /**
         * errCode is the HTTP status, or -1 when no answer came.
         */
        void onFailed(Context context, int errCode, String errMsg);

        void onComplete(Context context);
    }

    private static volatile NetManager instance;

    /**
     * A cached pool starts a thread per concurrent request and reuses idle ones, so requests never
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * volatile, so a request that starts after setGlobalParams swaps the params sees the new
     * object.
     */
    private volatile Params globalParams = new Params();

    private NetManager() {
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void setGlobalParams(Params params) {
        // null resets to empty params, so the merge inside a request never meets null.
        globalParams = params == null ? new Params() : params;
    }

    /**
     * Sends the request and hands the answer's body to the callback as a string.
     */
    public void fastRequestStringAsync(final Context context, final String url, final Method method,
                                       final Params headers, final Params params,
                                       final FastCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request's own params win over global ones with the same key; global a=1
                    // with request a=2 sends a=2.
                    String query = globalParams.merge(params).encode();
                    // For GET, the query is joined with & if the URL already has a ? and with ?
                    // otherwise; an empty query leaves the URL as given. POST also keeps the URL
                    // as given.
                    HttpURLConnection connection = (HttpURLConnection) new URL(method == Method.GET && !query.isEmpty()
                            ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
                    // Both timeouts are 15 seconds, and a timeout raises an IOException that
                    // reaches onFailed as -1.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod(method.name());
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.toMap().entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (method == Method.POST) {
                        // setDoOutput has to come before getOutputStream. The body is fully
                        // written and closed before getResponseCode waits for the answer.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            // The body is the same encoded string a GET would append, already
                            // merged with the global params.
                            out.write(query.getBytes("UTF-8"));
                        }
                    }
                    int code = connection.getResponseCode();
                    // Only 200 to 299 counts as success. Every other status goes to onFailed with
                    // that code and the server's reason phrase.
                    if (code >= 200 && code < 300) {
                        String body = read(connection.getInputStream());
                        if (callback != null) {
                            callback.onSuccess(context, body);
                        }
                    } else if (callback != null) {
                        callback.onFailed(context, code, connection.getResponseMessage());
                    }
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    if (callback != null) {
                        // A request that got no answer, such as a timeout or an unreachable host,
                        // reports -1; a null exception message becomes the text "null".
                        callback.onFailed(context, -1, String.valueOf(e.getMessage()));
                    }
                } finally {
                    if (callback != null) {
                        callback.onComplete(context);
                    }
                }
            }
        });
    }

    /**
     * Reads the stream to its end in 4 KB chunks and closes it. The bytes are decoded as UTF-8
     * whatever charset the server named.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
