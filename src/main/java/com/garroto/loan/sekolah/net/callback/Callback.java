/*
 * Hooks that an HttpClient request calls in a fixed order; subclasses must parse the response and
 * handle success and error, while onBefore and onAfter default to doing nothing.
 */
package com.garroto.loan.sekolah.net.callback;

import com.garroto.loan.sekolah.net.request.Request;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpClient calls onBefore on the caller's thread, parseNetworkResponse on the network thread,
 * then onSuccess or onError and at last onAfter on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request) {
    }

    /**
     * Throwing here sends the call to onError instead of onSuccess; returning null still counts as
     * success.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public abstract void onError(Call call, Response response, Exception e);

    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
    }
}
