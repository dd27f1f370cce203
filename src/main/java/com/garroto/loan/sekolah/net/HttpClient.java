/*
 * Single shared OkHttp client for every app request: post runs onBefore, builds and optionally
 * re-hosts the request, and enqueues it, and every outcome goes through deliver onto the main
 * looper. calls tracks requests not yet delivered so cancelTag can stop those of a closing screen;
 * a call cancelled before delivery gets no further callback.
 */
package com.garroto.loan.sekolah.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garroto.loan.sekolah.net.callback.Callback;
import com.garroto.loan.sekolah.net.request.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Posts requests on OkHttp and calls back on the main thread. The system property "lender.api"
 * (e.g. http://127.0.0.1:8080) replaces the scheme and host of every URL; unset, URLs stand.
 */
public class HttpClient {
    private static HttpClient instance;
    private static Context context;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls not yet delivered, kept on the main thread.
     */
    private final List<Call> calls = new ArrayList<>();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public <T> void post(Request request, final Callback<T> callback) {
        // onBefore runs first, on the caller's thread; if build then throws, the exception reaches
        // the caller and no onAfter follows.
        callback.onBefore(request);
        okhttp3.Request okRequest = request.build();
        // Read on every post, so a property set later takes effect on the next request. The regex
        // swaps the scheme, host and any port and keeps the path and query.
        String server = System.getProperty("lender.api");
        if (server != null) {
            okRequest = okRequest.newBuilder().url(okRequest.url().toString().replaceFirst("^https?://[^/]+", server)).build();
        }
        Call newCall = okHttpClient.newCall(okRequest);
        // Added on the caller's thread and removed in deliver on the main thread; the list is a
        // plain ArrayList, so post and cancelTag belong on the main thread.
        calls.add(newCall);
        newCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // parseNetworkResponse runs here on an OkHttp worker thread; a throw from it
                    // is reported as an error with the response attached.
                    deliver(callback, call, response, callback.parseNetworkResponse(response), null);
                } catch (Exception e) {
                    deliver(callback, call, response, null, e);
                } finally {
                    // Closed before the main-thread callbacks run, so they can read the status and
                    // headers but not the body.
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final Callback<T> callback, final Call call, final Response response, final T t, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                calls.remove(call);
                // A cancelled request's screen is gone, so it hears nothing more.
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(t, call, response);
                } else {
                    callback.onError(call, response, e);
                }
                callback.onAfter(false, t, call, response, e);
            }
        });
    }

    public void cancelTag(Object tag) {
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
