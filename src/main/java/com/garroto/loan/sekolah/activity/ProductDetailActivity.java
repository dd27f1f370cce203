/*
 * Loads one loan product by the id given in the launching intent, shows its details, and lets the
 * user pick an amount and a term before applying. initActivity wires the views and starts
 * pullProductDetail, whose callback stores product and calls populateViews. populateViews builds
 * the amount and day spinner lists and keeps loanAmount and loanDays as bare number strings.
 * refreshAmounts recomputes the repayment, principal and interest labels from those two fields on
 * every selection. submitApply runs only once productId, loanAmount and loanDays are all
 * non-empty, and its response opens WebActivity or the app store.
 */
package com.garroto.loan.sekolah.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garroto.loan.sekolah.R;
import com.garroto.loan.sekolah.base.BaseActivity;
import com.garroto.loan.sekolah.callback.DownloadCallback;
import com.garroto.loan.sekolah.manage.HttpRequest;
import com.garroto.loan.sekolah.manage.RequestParams;
import com.garroto.loan.sekolah.manage.ProductStats;
import com.garroto.loan.sekolah.model.ApiResponse;
import com.garroto.loan.sekolah.model.ProductModel;
import com.garroto.loan.sekolah.util.AppStoreUtils;
import com.garroto.loan.sekolah.util.DeviceUtils;
import com.garroto.loan.sekolah.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private SimpleDraweeView ivLogo;
    private TextView tvTitle;
    private TextView tvScore;
    private AppCompatSpinner spAmount;
    private AppCompatSpinner spDay;
    private TextView tvPayAmount;
    private TextView tvLoanAmount;
    private TextView tvRateAmount;
    private TextView tvConditions;
    private TextView tvMaterials;
    private TextView tvDescription;
    private ScrollView scrollView;
    private TextView tvLoanNow;

    private String productId;
    /**
     * Null until the detail request returns; populateViews, refreshAmounts and the apply callback
     * all read it and assume it has been set.
     */
    private ProductModel product;
    /**
     * Spinner labels of the form "RP <amount>", in ascending order, rebuilt by populateViews.
     */
    private List<String> amountList = new ArrayList<>();
    /**
     * Digits of the selected amount with the "RP " prefix removed; it is sent as loan_amount and
     * parsed as an int by refreshAmounts.
     */
    private String loanAmount;
    /**
     * Spinner labels of the form "<days> Hari", one for each entry of the product's loan_days
     * list, in the order given.
     */
    private List<String> dayList = new ArrayList<>();
    /**
     * Digits of the selected term with the five-character " Hari" suffix removed; it is sent as
     * loan_days and parsed as an int by refreshAmounts.
     */
    private String loanDays;
    private ArrayAdapter amountAdapter;
    private ArrayAdapter dayAdapter;

    /**
     * Does nothing while product is null. If the amount bounds fail to parse, or the product has
     * no loan days, it hides the scroll view and the apply button and returns early. That leaves
     * the button unreachable, so submitApply never runs with half-built state.
     */
    private void populateViews() {
        if (product != null) {
            scrollView.setVisibility(View.VISIBLE);
            tvLoanNow.setVisibility(View.VISIBLE);
            toolbar.setTitle(StringUtils.getText(product.getName()));
            tvTitle.setText(StringUtils.getText(product.getName()));
            ivLogo.setImageURI(StringUtils.getText(product.getLogo()));
            tvScore.setText(getString(R.string.detail_score, StringUtils.getText(product.getLulus_score()), StringUtils.getText(product.getKecepatan_score()), StringUtils.getText(product.getPenagihan_score())));
            tvConditions.setText(StringUtils.getText(product.getConditions_apply()));
            tvMaterials.setText(StringUtils.getText(product.getMaterial_requested()));
            tvDescription.setText(StringUtils.getText(product.getDeclare()));
            try {
                // Both bounds must be plain integer strings; any other text, including null, lands
                // in the NumberFormatException branch below.
                int max = Integer.parseInt(product.getLoan_amount_max());
                int min = Integer.parseInt(product.getLoan_amount_min());
                int gap = max - min;
                // The step between offered amounts grows with the loan range
                int step = 500000;
                if (min < 2000000) {
                    if (max < 2000000) {
                        step = 100000;
                    } else if (max >= 2000000 && max < 10000000) {
                        step = 500000;
                    } else {
                        step = 1000000;
                    }
                } else if (min >= 2000000 && min < 10000000 && max < 10000000) {
                    step = 500000;
                } else {
                    step = 1000000;
                }
                // Counts the steps strictly between min and max, subtracting one when the gap
                // divides evenly so that max is not added twice. For example, min 500000 and max
                // 1500000 give step 100000, a gap of 1000000 and 9 inner steps, so the list is
                // 500000, 600000 … 1400000, 1500000. With min 1000000 and max 2300000, step is
                // 500000 and the list is 1000000, 1500000, 2000000, 2300000.
                int stepCount = gap / step - (gap % step == 0 ? 1 : 0);
                amountList.clear();
                amountList.add("RP " + min);
                for (int i = 1; i <= stepCount; i++) {
                    amountList.add("RP " + (i * step + min));
                }
                // When min equals max the gap is 0, stepCount works out to -1, the loop is
                // skipped, and the list holds the single minimum entry.
                if (max != min) {
                    amountList.add("RP " + max);
                }
                // Strip the "RP " prefix
                loanAmount = amountList.get(0).substring(3, amountList.get(0).length());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                scrollView.setVisibility(View.GONE);
                tvLoanNow.setVisibility(View.GONE);
                return;
            }
            // Reached only after amountList has at least its minimum entry, so get(0) below is
            // always in range.
            amountAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, amountList);
            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAmount.setAdapter(amountAdapter);
            spAmount.setPrompt(amountList.get(0));
            if (product.getLoan_days() != null && product.getLoan_days().size() > 0) {
                dayList.clear();
                for (int i = 0; i < product.getLoan_days().size(); i++) {
                    dayList.add(product.getLoan_days().get(i) + " Hari");
                }
            } else {
                scrollView.setVisibility(View.GONE);
                tvLoanNow.setVisibility(View.GONE);
                return;
            }
            // Strip the " Hari" suffix
            loanDays = dayList.get(0).substring(0, dayList.get(0).length() - 5);
            dayAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, dayList);
            dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDay.setAdapter(dayAdapter);
            spDay.setPrompt(dayList.get(0));
            // Fills the three amount labels for the first amount and first term before any
            // selection is made. The listeners are attached afterwards, and a selection of
            // position 0 would yield the same two fields again.
            refreshAmounts();
            spAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Keeps loanAmount in step with the chosen label, so the value sent by
                    // submitApply always matches what the spinner shows.
                    loanAmount = amountList.get(position).substring(3, amountList.get(position).length());
                    spAmount.setPrompt(amountList.get(position));
                    refreshAmounts();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    loanDays = dayList.get(position).substring(0, dayList.get(position).length() - 5);
                    spDay.setPrompt(dayList.get(position));
                    refreshAmounts();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Interest is loanAmount × (rate_interest / 100) × loanDays, truncated to an int, and the
     * repayment is principal plus interest. For example, rate "0.1", amount 1000000 and 7 days
     * give 1000000 × 0.001 × 7 = 7000, and a repayment of 1007000. Each result is formatted
     * through StringUtils.formatString into the R.string.amount template.
     */
    private void refreshAmounts() {
        float rate = Float.valueOf(product.getRate_interest()) / 100;
        int rateAmount = (int) (Integer.parseInt(loanAmount) * rate * Integer.parseInt(loanDays));
        tvPayAmount.setText(getString(R.string.amount, StringUtils.formatString(Integer.parseInt(loanAmount) + rateAmount)));
        tvLoanAmount.setText(getString(R.string.amount, StringUtils.formatString(Integer.parseInt(loanAmount))));
        tvRateAmount.setText(getString(R.string.amount, StringUtils.formatString(rateAmount)));
    }

    /**
     * The same iv value is passed to both the params builder and doPost, so the two calls must
     * stay paired. The callback does not inspect the response object. It picks a destination from
     * the product, checking getAppsflyer_url first, then url, and then type "1" for an app-store
     * jump.
     */
    private void submitApply() {
        String iv = RequestParams.getIV();
        String jsonRequest = RequestParams.getParams(iv)
                .setParams("id", productId)
                .setParams("loan_amount", loanAmount)
                .setParams("loan_days", loanDays)
                .build();
        new HttpRequest<>(ApiResponse.class).doPost(context, "https://api.loans.example/center/transmit/2.0.1/Product.apply", iv, jsonRequest, true, new DownloadCallback() {
            @Override
            public void onComplete(Object o) {
                Intent intent = new Intent(context, WebActivity.class);
                if (!TextUtils.isEmpty(product.getAppsflyer_url())) {
                    // Builds a click id from the current epoch seconds, an underscore and four
                    // random characters, for example "1700000000_ab12".
                    String clickId = System.currentTimeMillis() / 1000 + "_" + StringUtils.getRandomString(4);
                    intent.putExtra("title", product.getName());
                    intent.putExtra("packageName", product.getPackage_name());
                    String url = product.getAppsflyer_url() + "&clickid=" + clickId + "&" + "&af_siteid=" + RequestParams.siteId + "&advertising_id=" + DeviceUtils.getUniqueId(context);
                    intent.putExtra("url", url);
                } else {
                    if (TextUtils.isEmpty(product.getUrl())) {
                        // With neither URL set, a completed apply opens nothing.
                        return;
                    }
                    if (product.getType().equals("1")) {
                        AppStoreUtils.jumpAppStore(ProductDetailActivity.this, product.getUrl());
                        return;
                    } else {
                        intent.putExtra("title", product.getName());
                        intent.putExtra("url", product.getUrl());
                        intent.putExtra("productId", product.getId());
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initActivity() {
        super.initActivity();
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        ivLogo = (SimpleDraweeView) findViewById(R.id.iv_logo);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvScore = (TextView) findViewById(R.id.tv_score);
        spAmount = (AppCompatSpinner) findViewById(R.id.sp_amount);
        spDay = (AppCompatSpinner) findViewById(R.id.sp_day);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        tvLoanAmount = (TextView) findViewById(R.id.tv_loan_amount);
        tvRateAmount = (TextView) findViewById(R.id.tv_rate_amount);
        tvConditions = (TextView) findViewById(R.id.tv_tiaojian);
        tvMaterials = (TextView) findViewById(R.id.tv_cailiao);
        tvDescription = (TextView) findViewById(R.id.tv_shuoming);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvLoanNow = (TextView) findViewById(R.id.tv_loan_now);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvLoanNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields stay empty until populateViews succeeds, so taps made before the
                // product loads, or after it fails to load, are ignored.
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(loanAmount) && !TextUtils.isEmpty(loanDays)) {
                    submitApply();
                }
            }
        });
        // The access stats call and the detail request both use this id, so it is read before
        // either of them. The click listeners above read it only at tap time.
        productId = getIntent().getStringExtra("productId");
        ProductStats.upProducAccess(context, productId);
        pullProductDetail();
    }

    public void pullProductDetail() {
        String iv = RequestParams.getIV();
        String jsonRequest = RequestParams.getParams(iv).setParams("id", productId).build();
        new HttpRequest<>(ProductModel.class).doPost(context, "https://api.loans.example/center/transmit/2.0.1/Product.detail", iv, jsonRequest, true, new DownloadCallback() {
            @Override
            public void onComplete(Object o) {
                // Any other callback value, for example from a failed request, leaves product null
                // and the views unpopulated.
                if (o instanceof ProductModel) {
                    product = (ProductModel) o;
                    populateViews();
                }
            }
        });
    }
}
