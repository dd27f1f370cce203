/*
 * Policy consent dialog: loads the link from its arguments in a WebView and, on agree, records
 * consent in preferences and closes itself.
 */
package com.garroto.loan.sekolah.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.util.PrefUtils;

/**
 * Shows the privacy policy at the "url" argument; agreeing stores "is_show_policy".
 */
public class ProlicyDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle, since getArguments is used
        // without a check.
        View view = inflater.inflate(R.layout.dialog_prolicy, container, false);
        ((WebView) view.findViewById(R.id.webView)).loadUrl(getArguments().getString("url"));
        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(getContext(), "is_show_policy", true);
                // Allowing state loss lets the click close the dialog even after the activity has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
