/*
 * Turns an HTTP response body into a typed bean for the network layer. The body is read as JSON
 * with code, msg, an optional iv and data; when iv is non-empty, data is decrypted with it before
 * parsing. A code of 0 yields the parsed object, while any other code posts msg as a toast on the
 * main thread and yields null. onBefore and onAfter show and hide a loading dialog around the call
 * when that is enabled.
 */
package com.garroto.loan.sekolah.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garroto.loan.sekolah.util.CryptoUtil;
import com.garroto.loan.sekolah.util.LogUtils;
import com.garroto.loan.sekolah.manage.MyApp;
import com.garroto.loan.sekolah.model.ApiResponse;
import com.garroto.loan.sekolah.net.HttpClient;
import com.garroto.loan.sekolah.net.callback.Callback;
import com.garroto.loan.sekolah.net.request.Request;
import com.garroto.loan.sekolah.view.LoadingDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T> extends Callback<T> {
    private Class<T> clazz;

    private boolean showLoading;
    private Context context;

    public JsonCallback(Class<T> clazz) {
        // Uses the application context with loading off, so no dialog appears because the Activity
        // check in onBefore fails.
        this(clazz, MyApp.getContext(), false);
    }

    /**
     * @param clazz       这里直接写 data 数据中对应的 bean，

     * @param context     用于显示加载框的上下文，仅在为 Activity 时生效，

     * @param showLoading 自直接传入是否需要显示进度条
     */
    public JsonCallback(Class<T> clazz, Context context, boolean showLoading) {
        this.clazz = clazz;
        this.context = context;
        this.showLoading = showLoading;
    }

    @Override
    public void onAfter(boolean isFromCache, T t, Call call, Response response, Exception e) {
        super.onAfter(isFromCache, t, call, response, e);
        // Mirrors the check in onBefore, so the dialog is dismissed only when it was shown.
        if (context != null && context instanceof Activity && showLoading)
            LoadingDialog.dismiss(context);
    }


    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        if (context != null && context instanceof Activity && showLoading)
            LoadingDialog.show(context);
    }

    @Override
    public T parseNetworkResponse(Response response) throws IOException, UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // OkHttp's string() consumes the body, so responseStr is kept and reused below for both
        // decoding and the ApiResponse case.
        String responseStr = response.body().string();
        if (TextUtils.isEmpty(responseStr))
            return null;
        final JSONObject jsonObject = new JSONObject(responseStr);
        int jsonCode = jsonObject.optInt("code", 0);//对应code
        final String message = jsonObject.optString("msg", "错误代码" + jsonCode);//对应msg
        String iv = jsonObject.optString("iv", "");
        // A missing "data" reads as empty, so an error response still shows its message.
        String decodeData = jsonObject.optString("data");
        if (!TextUtils.isEmpty(iv))
            decodeData = CryptoUtil.decode(decodeData, iv);
        LogUtils.log("code-->" + jsonCode + "   message-->" + message + "  data-->" + decodeData);
        // Re-reads code with -1 as the default, so a response without code fails here and toasts
        // the fallback text built from jsonCode, which shows 0.
        if (jsonObject.optInt("code", -1) == 0) {
            // ApiResponse is parsed from the whole raw body, so its data holds the undecoded
            // value; other types are parsed from the decoded data alone.
            if (clazz == ApiResponse.class) {
                return JSON.parseObject(responseStr, clazz);
            } else if (clazz != null) {
                return JSON.parseObject(decodeData, clazz);
            }
        } else {
            // 让 UI 线程弹出提示信息
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Uses the HttpClient context rather than the field, so the toast works even
                    // when no Activity was passed.
                    Toast.makeText(HttpClient.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        // Reached when code is 0 but clazz is null.
        return null;
    }
}
