/*
 * Runs before any activity: keeps itself as a static context and starts Fresco and HttpClient, so
 * screens can load images and post requests from their first onCreate.
 */
package com.garroto.loan.sekolah.manage;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garroto.loan.sekolah.net.HttpClient;

public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Fresco.initialize(this);
        HttpClient.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
