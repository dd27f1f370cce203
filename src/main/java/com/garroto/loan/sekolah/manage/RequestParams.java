/*
 * Collects a request's fields as ordered JSON and encrypts them, in this order: getIV, then
 * getParams with that IV, then setParams calls, then build, whose Base64 output is sent beside the
 * same IV.
 */
package com.garroto.loan.sekolah.manage;

import com.alibaba.fastjson.JSONObject;
import com.garroto.loan.sekolah.util.CryptoUtil;
import com.garroto.loan.sekolah.util.StringUtils;

/**
 * Builds a request's parameters as JSON encrypted with that request's IV.
 */
public class RequestParams {
    /**
     * This app's site id, sent to the appsflyer link of a product.
     */
    public static String siteId = "sekolah";

    private final String iv;
    /**
     * The true argument makes fastjson keep insertion order, so the encrypted JSON lists keys as
     * they were set.
     */
    private final JSONObject params = new JSONObject(true);

    private RequestParams(String iv) {
        this.iv = iv;
    }

    /**
     * A fresh IV for each request.
     */
    public static String getIV() {
        // Sixteen ASCII characters encode to sixteen UTF-8 bytes, the block size the CBC cipher
        // requires of its IV.
        return StringUtils.getRandomString(16);
    }

    public static RequestParams getParams(String iv) {
        return new RequestParams(iv);
    }

    public RequestParams setParams(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        try {
            return CryptoUtil.encode(params.toJSONString(), iv);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
