/*
 * Shows the app's version name and, when a privacy-policy URL is stored in preferences under
 * "private_prolicy", an underlined link that opens that URL in WebActivity. The toolbar's
 * navigation button closes the screen. The URL is read from preferences on each click, so the link
 * uses whatever the login or main screen last saved.
 */
package com.garroto.loan.sekolah.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.util.AppStoreUtils;
import com.garroto.loan.sekolah.util.PrefUtils;
import com.garroto.loan.sekolah.util.StringUtils;

public class AboutActivty extends BaseActivity {

    private Toolbar toolbar;
    private TextView versionText;
    private TextView policyText;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        versionText = (TextView) findViewById(R.id.tv_version);
        policyText = (TextView) findViewById(R.id.tv_policy);
        // The version text comes from AppStoreUtils and passes through StringUtils.getText before
        // display.
        versionText.setText(StringUtils.getText(AppStoreUtils.getVersionName(context)));
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, WebActivity.class).putExtra("url", PrefUtils.getString(context, "private_prolicy", "")));
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The link is hidden when no URL is stored, so it can't be tapped to open WebActivity with
        // an empty "url" extra.
        if (TextUtils.isEmpty(PrefUtils.getString(context, "private_prolicy", ""))){
            policyText.setVisibility(View.GONE);
        }else{
            policyText.setVisibility(View.VISIBLE);
        }
        // setFlags replaces the paint's whole flag set with only the underline flag rather than
        // adding the flag to the existing ones.
        policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, WebActivity.class).putExtra("url", PrefUtils.getString(context, "private_prolicy", "")));
            }
        });
    }

}
