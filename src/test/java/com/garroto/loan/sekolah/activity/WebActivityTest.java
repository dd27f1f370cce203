/*
 * Opens WebActivity with a url extra and drives its WebView callbacks through Robolectric's
 * ShadowWebView. It checks that the page is loaded, that progress shows and then hides the
 * progress bar, and that the page title becomes the toolbar title. It also checks that an SSL
 * error is answered through a dialog, that tel: and market: links go out as intents, and that the
 * toolbar's navigation button finishes the activity. The client methods are called directly
 * because Robolectric loads no real pages.
 */
package com.garroto.loan.sekolah.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garroto.loan.sekolah.Lender;
import com.garroto.loan.sekolah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsThePageAndHandsOtherSchemesOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://lender.example/apply/101");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://lender.example/apply/101", shadow.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.progressBar);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        // At 40 the bar is expected to show that value and stay visible; at 100 it is hidden.
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(webView, "Apply");
        assertEquals("Apply", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());

        // A one-element array lets the anonymous handler record which method the activity called,
        // since a captured local variable can't be reassigned.
        final String[] answer = {""};
        // The SslError argument is null, so the activity's client has to answer without reading
        // it.
        shadow.getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the main looper is
        // idled before the handler's answer is checked; the positive button is expected to end in
        // cancel, not proceed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answer[0]);

        // true means the WebView won't load the link itself; the activity starts an intent whose
        // data is the link instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0811222333"));
        assertEquals("tel:0811222333", shadowOf(activity).getNextStartedActivity().getDataString());
        // Its return value is not checked; only the intent handed on matters here.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.rupiah");
        assertEquals("market://details?id=com.example.rupiah", shadowOf(activity).getNextStartedActivity().getDataString());

        Lender.clickNavigation(activity.findViewById(R.id.toolBar));
        assertTrue(activity.isFinishing());
    }
}
