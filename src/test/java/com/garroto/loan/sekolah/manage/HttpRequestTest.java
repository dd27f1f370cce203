/*
 * Sends encrypted form posts through HttpRequest to LenderApiStub and records the DownloadCallback
 * calls in events, in order. From that list it checks the sequence for success, a server refusal,
 * a network failure, the loading dialog, and cancellation when the activity is destroyed. Each
 * post builds its data with RequestParams under a fresh IV and always adds the password secret1.
 * Because the callback only appends, a test can compare the whole list.
 */
package com.garroto.loan.sekolah.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.activity.AboutActivty;
import com.garroto.loan.sekolah.callback.DownloadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lender.LenderApiStub;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * LenderApiStub takes the last path segment as the call name; where requests really go is
     * decided by the lender.api system property, as aNetworkErrorFails shows.
     */
    private static final String URL = "https://api.lender.example/center/transmit/2.0.1/";

    private final LenderApiStub stub = Lender.stub;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onComplete(Object result) {
            events.add(result);
        }

        @Override
        public void onFail() {
            events.add("fail");
        }

        @Override
        public void onEnd() {
            events.add("end");
        }
    };

    /**
     * The same iv must reach both RequestParams.getParams and doPost, because LenderApiStub
     * decrypts data with the iv sent beside it.
     */
    private void post(Context context, String name, boolean showLoading, String key, String value) {
        String iv = RequestParams.getIV();
        String data = RequestParams.getParams(iv).setParams(key, value).setParams("password", "secret1").build();
        new HttpRequest<>(JSONObject.class).doPost(context, URL + name, iv, data, showLoading, callback);
    }

    private void postAndWait(String name, String key, String value) throws InterruptedException {
        // No context and no loading dialog are needed here; only the dialog and destroy tests pass
        // an activity.
        post(null, name, false, key, value);
        Lender.waitFor(() -> events.contains("end"));
    }

    @Test
    public void dataRoundTripsEncryptedThroughTheServer() throws InterruptedException {
        // The server stores the password for a new mobile, so reading it back proves the data was
        // decrypted there, and the mobile in the result proves the answer was decrypted on the app
        // side.
        postAndWait("User.login", "mobile", "0811000001");
        assertEquals("secret1", stub.users.get("0811000001"));
        // Three events: start, the decrypted JSONObject, then end.
        assertEquals(3, events.size());
        assertEquals("0811000001", ((JSONObject) events.get(1)).getString("mobile"));
    }

    @Test
    public void aRefusalToastsItsMessageAndCompletesNothing() throws InterruptedException {
        postAndWait("Product.detail", "id", "999");
        // A refusal calls neither onComplete nor onFail; the server's msg is shown as a toast
        // instead.
        assertEquals(Arrays.asList("start", "end"), events);
        assertEquals("No such product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkErrorFails() throws InterruptedException {
        // Port 1 on loopback normally has no listener, so the connection fails; the finally block
        // restores the server address for later tests.
        System.setProperty("lender.api", "http://127.0.0.1:1");
        try {
            postAndWait("app.init", "company_name", "x");
        } finally {
            System.setProperty("lender.api", stub.url());
        }
        assertEquals(Arrays.asList("start", "fail", "end"), events);
    }

    @Test
    public void showsLoadingUntilTheEnd() throws InterruptedException {
        AboutActivty activity = Robolectric.setupActivity(AboutActivty.class);
        post(activity, "app.init", true, "company_name", "x");
        // The dialog must already be showing when post returns, before any answer arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Lender.waitFor(() -> events.contains("end"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void destroyingTheActivityCancelsItsRequests() throws InterruptedException {
        ActivityController<AboutActivty> controller = Robolectric.buildActivity(AboutActivty.class).setup();
        post(controller.get(), "app.init", false, "company_name", "x");
        // the answer has arrived and waits for the main thread when the activity goes
        Thread.sleep(500);
        // Destroying before the main looper runs drops the queued answer, so only start is
        // recorded, with neither a result nor end.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start"), events);
    }
}
