/*
 * Validates a loan amount, mobile number and password typed by the user, then posts them to the
 * login endpoint. On a success code it records the session in preferences and moves to
 * MainActivity. On start it also requests app configuration, saving the first category id and the
 * privacy-policy URL that MainActivity and AboutActivty later read, and shows that policy in a
 * ProlicyDialog. Each request builds its body from a fresh iv that is passed to both RequestParams
 * and HttpRequest.
 */
package com.garroto.loan.sekolah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.callback.DownloadCallback;
import com.garroto.loan.sekolah.model.ApiResponse;
import com.garroto.loan.sekolah.model.AppInitResponse;
import com.garroto.loan.sekolah.manage.HttpRequest;
import com.garroto.loan.sekolah.manage.RequestParams;
import com.garroto.loan.sekolah.util.PrefUtils;
import com.garroto.loan.sekolah.util.StringUtils;
import com.garroto.loan.sekolah.util.ToastUtils;
import com.garroto.loan.sekolah.view.ProlicyDialog;

public class LoginActivity extends BaseActivity {

    private TextInputEditText loanInput;
    private TextInputEditText mobileInput;
    private TextInputEditText passwordInput;
    private Button loginButton;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        loanInput = (TextInputEditText) findViewById(R.id.et_loan);
        mobileInput = (TextInputEditText) findViewById(R.id.et_mobile);
        passwordInput = (TextInputEditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when the button is pressed, so validation sees their
                // contents at that moment.
                attemptLogin(StringUtils.getEditText(loanInput), StringUtils.getEditText(mobileInput), StringUtils.getEditText(passwordInput));
            }
        });
        loadAppInfo();
    }

    /**
     * The checks run in order and only the first failing one shows a toast. For example, the
     * mobile "12345" (5 characters) is rejected even when the password is valid, and a
     * 20-character password passes while 21 characters fail. login is called only when every check
     * passes.
     */
    private void attemptLogin(String loan, String mobile, String password) {
        if (TextUtils.isEmpty(loan)) {
            ToastUtils.showShort(context, R.string.please_input_real_loan_num);
        } else if (TextUtils.isEmpty(mobile) || mobile.length() < 6 || mobile.length() > 20) {//mobile length on the 6 to 20
            ToastUtils.showShort(context, R.string.please_input_real_telephone);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(context, R.string.input_password);
        } else if (password.length() < 6 || password.length() > 20) {//password length on the 6 to 20
            ToastUtils.showShort(context, R.string.please_input_real_password);
        } else {
            login(loan, mobile, password);
        }
    }

    private void login(String loan, final String mobile, String password) {
        // The same iv value goes into the params builder and into doPost, so the request body and
        // the call share it.
        String iv = RequestParams.getIV();
        String data = RequestParams.getParams(iv).setParams("mobile", mobile).setParams("loan_amount", loan)
                .setParams("password", password).build();
        new HttpRequest<>(ApiResponse.class).doPost(context, "https://api.lender.example/center/transmit/2.0.1/User.login", iv, data, true
                , new DownloadCallback() {
                    @Override
                    public void onComplete(Object object) {
                        if (object instanceof ApiResponse){
                            ApiResponse response = (ApiResponse) object;
                            // Only code 0 counts as success. Any other code, or a result that
                            // isn't an ApiResponse, leaves the user on this screen with nothing
                            // stored by this callback.
                            if (response.getCode() == 0) {
                                // MainActivity shows "mobile" in its drawer, and "is_login" marks
                                // the session.
                                PrefUtils.putString(context, "mobile", mobile);
                                PrefUtils.putBoolean(context, "is_login", true);
                                startActivity(new Intent(context, MainActivity.class));
                                // Finishing removes the login screen from the back stack, so
                                // pressing Back in MainActivity doesn't return here.
                                finish();
                            }
                        }
                    }
                });
    }

    private void loadAppInfo() {
        String iv = RequestParams.getIV();
        String data = RequestParams.getParams(iv).setParams("company_name", getString(R.string.app_name))
                .setParams("product_name", getString(R.string.app_name)).build();
        new HttpRequest<>(AppInitResponse.class).doPost("https://api.lender.example/center/transmit/2.0.1/app.init", iv, data, new DownloadCallback() {
            @Override
            public void onComplete(Object object) {
                if (object instanceof AppInitResponse) {
                    AppInitResponse response = (AppInitResponse) object;
                    // Nothing is saved when the category list is null or empty. Only the first
                    // category's id is kept, as "cate_id", which MainActivity sends with its
                    // product request.
                    if (response.getCate_list() != null && response.getCate_list().size() > 0) {
                        PrefUtils.putString(context, "cate_id", response.getCate_list().get(0).getId());
                        if (!TextUtils.isEmpty(response.getPrivacy_policy())) {
                            // The URL is stored before the dialog is shown so AboutActivty can
                            // display its policy link later.
                            PrefUtils.putString(context, "private_prolicy", response.getPrivacy_policy());
                            ProlicyDialog prolicyDialog = new ProlicyDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", response.getPrivacy_policy());
                            prolicyDialog.setArguments(bundle);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(prolicyDialog, "ProlicyDialog");
                            // The response can arrive after the activity's state has been saved,
                            // when commit() would throw IllegalStateException.
                            // commitAllowingStateLoss avoids that, but the dialog may be lost if
                            // the activity is then restored.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        });
    }

}
