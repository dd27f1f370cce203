/*
 * Fire-and-forget statistics: each method draws a fresh IV, encrypts the device id plus the
 * event's fields with it, and report posts the pair to the base URL followed by the API method
 * name. Replies are parsed as ApiResponse, but no callback method is overridden, so results and
 * failures go unobserved.
 */
package com.garroto.loan.sekolah.manage;

import android.content.Context;

import com.garroto.loan.sekolah.callback.DownloadCallback;
import com.garroto.loan.sekolah.model.ApiResponse;
import com.garroto.loan.sekolah.util.DeviceUtils;

/**
 * Reports the app's activation, product visits and product clicks to the lender API.
 */
public class ProductStats {
    private static final String URL = "https://api.lender.example/center/transmit/2.0.1/";

    public static void upActivate(Context context) {
        String iv = RequestParams.getIV();
        report("Stats.activate", iv, RequestParams.getParams(iv).setParams("device_id", DeviceUtils.getUniqueId(context)).build());
    }

    public static void upProducAccess(Context context, String productId) {
        String iv = RequestParams.getIV();
        report("Stats.productAccess", iv, RequestParams.getParams(iv).setParams("device_id", DeviceUtils.getUniqueId(context))
                .setParams("id", productId).build());
    }

    public static void upProductPosition(Context context, String cateId, String productId, int position, int index) {
        String iv = RequestParams.getIV();
        // Keys go into the JSON in this order; position and index travel as JSON numbers, the ids
        // as strings.
        report("Stats.productPosition", iv, RequestParams.getParams(iv).setParams("device_id", DeviceUtils.getUniqueId(context))
                .setParams("cate_id", cateId).setParams("id", productId).setParams("position", position)
                .setParams("index", index).build());
    }

    private static void report(String name, String iv, String data) {
        // No context is passed, so these posts show no loading dialog and are not cancelled when a
        // screen closes.
        new HttpRequest<>(ApiResponse.class).doPost(URL + name, iv, data, new DownloadCallback() {
        });
    }
}
