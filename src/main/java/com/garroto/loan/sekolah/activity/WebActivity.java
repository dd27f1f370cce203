/*
 * Shows the page named by the "url" intent extra in a WebView, with the toolbar title following
 * the page title and a progress bar following the load. Navigation is filtered through
 * WebViewClientImpl: app-store detail links go to AppStoreUtils.jumpAppStore, and other non-web
 * schemes are parsed as intent URIs and launched in other apps. configureWebView must run before
 * loadUrl so that the settings and both clients apply to the first load.
 */
package com.garroto.loan.sekolah.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.util.AppStoreUtils;
import com.garroto.loan.sekolah.util.LogUtils;

import java.net.URISyntaxException;

public class WebActivity extends BaseActivity {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private WebView webView;

    private String url;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_web;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        url = getIntent().getStringExtra("url");
        configureWebView();
        webView.loadUrl(url);
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // Above KitKat the text-autosizing layout is used, and on KitKat and below the
        // single-column layout.
        webSettings.setLayoutAlgorithm(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl());
    }

    // Hands non-web schemes over to other apps
    private boolean handleCustomScheme(WebView webView, String url) {
        // Links whose scheme starts with http or ftp return false, so the WebView loads them
        // itself.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
            return false;
        }
        try {
            // Adding the browsable category and clearing the component and selector means the
            // parsed URI can only start activities that accept browsable intents, not an explicit
            // class named inside it. Parse failures and missing handlers are logged and fall
            // through to return false.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            LogUtils.e("URISyntaxException: " + e.getLocalizedMessage());
        } catch (ActivityNotFoundException e) {
            LogUtils.e("ActivityNotFoundException: " + e.getLocalizedMessage());
        }
        return false;
    }

    public class WebChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden once loading reaches 100; any lower value shows it again with that
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null) {
                toolbar.setTitle(title);
            }
        }
    }

    public class WebViewClientImpl extends WebViewClient {

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The final handler is answered later from the dialog's button listeners, after this
            // method has returned.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(WebActivity.this);
            alertDialog.setMessage(R.string.notification_error_ssl_cert_invalid);
            alertDialog.setPositiveButton(getResources().getString(R.string.continues), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.create().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below Lollipop this overload goes straight to the default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.e("url------------->" + request.getUrl().toString());
                // Links starting with the market details prefix are handed to
                // AppStoreUtils.jumpAppStore and never loaded in the WebView.
                if (request.getUrl().toString().startsWith("market://details?id=")) {
                    AppStoreUtils.jumpAppStore(WebActivity.this, request.getUrl().toString(), "", 2);
                    return true;
                }
                if (handleCustomScheme(view, request.getUrl().toString())) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("url------------->" + url);
            if (url.startsWith("market://details?id=")) {
                AppStoreUtils.jumpAppStore(WebActivity.this, url, "", 2);
                return true;
            }
            if (handleCustomScheme(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, WebActivity.this.url);
        }
    }
}
