/*
 * Carries a URL, a tag and string fields, and turns them into an OkHttp form POST each time build
 * is called.
 */
package com.garroto.loan.sekolah.net.request;

import java.util.Map;

import okhttp3.FormBody;

/**
 * A form POST to url, tagged so that HttpClient.cancelTag can find it.
 */
public class Request {
    private final String url;
    private final Object tag;
    private final Map<String, String> params;

    public Request(String url, Object tag, Map<String, String> params) {
        this.url = url;
        this.tag = tag;
        this.params = params;
    }

    public okhttp3.Request build() {
        FormBody.Builder body = new FormBody.Builder();
        // FormBody percent-encodes each value, so Base64 characters such as + / = survive; field
        // order follows the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body.build()).build();
    }
}
