/*
 * Base for portrait-only screens. onCreate inflates the subclass's layout, registers the activity
 * in ActivityStack, stores it as context and then calls initActivity. onDestroy undoes this: it
 * dismisses the loading dialog, removes the activity from the stack and cancels HTTP calls tagged
 * with it.
 */
package com.garroto.loan.sekolah.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garroto.loan.sekolah.util.ActivityStack;
import com.garroto.loan.sekolah.net.HttpClient;
import com.garroto.loan.sekolah.view.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {
    public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId(savedInstanceState));
        ActivityStack.addActivity(this);
        context = this;
        // Runs after context is set, so subclass setup can use it.
        initActivity();
    }

    public abstract int getLayoutId(Bundle savedInstanceState);
    public void initActivity() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.dismiss(context);
        ActivityStack.removeActivity(this);
        HttpClient.getInstance().cancelTag(this);
    }
}
