/*
 * Wraps one encrypted form POST: doPost packs the IV and cipher text as form fields, hands
 * HttpClient a Request tagged with the caller's context, and turns the JsonCallback hooks into
 * DownloadCallback events. T is the class the JSON reply is parsed into, fixed per instance by the
 * constructor.
 */
package com.garroto.loan.sekolah.manage;

import android.content.Context;

import com.garroto.loan.sekolah.base.JsonCallback;
import com.garroto.loan.sekolah.callback.DownloadCallback;
import com.garroto.loan.sekolah.net.HttpClient;
import com.garroto.loan.sekolah.net.request.Request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Posts the encrypted data and its IV to url and reports to a DownloadCallback: onStart before,
 * onComplete only with a parsed result, onFail on a network or parse error, onEnd always after.
 */
public class HttpRequest<T> {
    private final Class<T> clazz;

    public HttpRequest(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * With no context the request carries no tag, so cancelTag never finds it, and no loading
     * dialog is asked for.
     */
    public void doPost(String url, String iv, String data, DownloadCallback callback) {
        doPost(null, url, iv, data, false, callback);
    }

    /**
     * The request is tagged with context, so destroying that activity cancels it.
     */
    public void doPost(Context context, String url, String iv, String data, boolean showLoading, final DownloadCallback callback) {
        // The server decrypts data with this iv, so both must come from the same RequestParams
        // build.
        Map<String, String> params = new HashMap<>();
        params.put("iv", iv);
        params.put("data", data);
        HttpClient.getInstance().post(new Request(url, context, params), new JsonCallback<T>(clazz, context, showLoading) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onStart();
            }

            @Override
            public void onSuccess(T t, Call call, Response response) {
                // A null parse result skips onComplete, yet onAfter still follows, so the caller
                // gets onStart and onEnd with nothing between them.
                if (t != null) {
                    callback.onComplete(t);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                callback.onFail();
            }

            @Override
            public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
                super.onAfter(isFromCache, t, call, response, e);
                callback.onEnd();
            }
        });
    }
}
