/*
 * Sends POST requests through one shared OkHttp client, either a JSON string body (StringPOST) or
 * a URL-encoded form built from a Parameter (POST). Both paths meet in send, which copies the
 * optional headers, enqueues the call on OkHttp's worker threads and passes every outcome to
 * deliver. deliver posts the listener call to a main-looper Handler, so results reach the listener
 * on the main thread whatever thread started the request.
 */
package com.misarel.hei.android.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous POSTs on OkHttp, callable from any thread; the listener runs on the main thread.
 */
public class HttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void StringPOST(Context context, String url, String body, ResponseListener listener) {
        StringPOST(context, url, null, body, listener);
    }

    /**
     * Sends body as its exact UTF-8 bytes.
     */
    public static void StringPOST(Context context, String url, Parameter headers, String body, ResponseListener listener) {
        // body must not be null; it is sent byte for byte with the JSON media type.
        send(url, headers, RequestBody.create(JSON, body.getBytes(StandardCharsets.UTF_8)), listener);
    }

    public static void POST(Context context, String url, Parameter headers, Parameter params, ResponseListener listener) {
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        // A null params gives an empty form body rather than no body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        send(url, headers, form.build(), listener);
    }

    private static void send(String url, Parameter headers, RequestBody body, final ResponseListener listener) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.getParams().entrySet()) {
                // header() replaces any earlier value of the same name instead of adding a second
                // one.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    // A non-2xx answer still delivers its text, paired with an IOException naming
                    // the status: a 404 reaches the listener as the page text plus "HTTP 404".
                    deliver(listener, text, response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
                } catch (IOException e) {
                    deliver(listener, null, e);
                } finally {
                    // Closing in finally releases the connection even when reading the body
                    // failed.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseListener listener, final String response, final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response, exception);
            }
        });
    }
}
