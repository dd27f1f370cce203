/*
 * Small helpers for the app's version name and for opening a product's page in an app store.
 */
package com.garroto.loan.sekolah.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AppStoreUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name, not null, when the package cannot be found.
            return "";
        }
    }

    /**
     * Opens the store page of the app that a store web link names by its "id".
     */
    public static void jumpAppStore(Context context, String url) {
        jumpAppStore(context, url, "", 1);
    }

    /**
     * @param url         a store web link when type is 1, a market:// link when type is 2
     * @param marketPkg   the store app to open it with, or "" for any
     */
    public static void jumpAppStore(Context context, String url, String marketPkg, int type) {
        Uri uri = Uri.parse(url);
        // Type 1 with an id query turns a store web link into the market details URI for that id;
        // a web link without an id, or type 2, opens as given.
        if (type == 1 && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
            uri = Uri.parse("market://details?id=" + uri.getQueryParameter("id"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("ActivityNotFoundException: " + e.getLocalizedMessage());
        }
    }
}
