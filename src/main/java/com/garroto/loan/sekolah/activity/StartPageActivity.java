/*
 * Launch screen that reports an activation through ProductStats, waits two seconds, then opens
 * MainActivity when the stored "is_login" flag is true and LoginActivity otherwise. The screen
 * finishes itself after opening either one. The timer is created once and cancelled in onDestroy,
 * so no destination screen is opened after this activity is gone.
 */
package com.garroto.loan.sekolah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.manage.ProductStats;
import com.garroto.loan.sekolah.util.LogUtils;
import com.garroto.loan.sekolah.util.PrefUtils;

public class StartPageActivity extends BaseActivity {

    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_start_page;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        ProductStats.upActivate(context);
        // The null check keeps a repeated initActivity call from starting a second timer and
        // navigating twice.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000L, 1000L) {
                @Override
                public void onFinish() {
                    if (PrefUtils.getBoolean(context, "is_login", false)) {
                        startActivity(new Intent(context, MainActivity.class));
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                    finish();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks arriving while the activity is finishing are not logged.
                    if (!isFinishing()) {
                        LogUtils.e("millisUntilFinished--->" + (millisUntilFinished / 1000L));
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting an activity after this one is
        // destroyed. Clearing the field lets initActivity build a fresh timer if it runs again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
