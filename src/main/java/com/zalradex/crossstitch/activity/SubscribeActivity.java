/*
 * Shows the subscription offer screen, reads the monthly and yearly subscription prices from the
 * shared BillingClientHelper and starts a purchase when either offer is tapped. initView binds the
 * price labels and click targets, and setupView then fills them from the helper's SKU map and
 * adjusts the landscape layout. Purchase results come back through the BillingListener callbacks:
 * a successful subscription marks the user as VIP and returns RESULT_OK to the caller, while
 * errors show a dialog. The listener is cleared from the helper in onDestroy.
 */
package com.zalradex.crossstitch.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.helper.BillingClientHelper;
import com.zalradex.crossstitch.util.SharedPreferencesUtil;
import com.zalradex.crossstitch.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Map;

public class SubscribeActivity
        extends BaseActivity
        implements View.OnClickListener, BillingClientHelper.BillingListener {

    private TextView monthlyPriceSale;
    private TextView yearlyPriceSale;
    private TextView monthlyPrice;
    private TextView yearlyPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry slide animation is set before super.onCreate so that it applies to this
        // screen's arrival; onBackPressed plays the reverse pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        monthlyPriceSale = (TextView) findViewById(R.id.monthly_price_sale);
        monthlyPrice = (TextView) findViewById(R.id.monthly_price);
        yearlyPriceSale = (TextView) findViewById(R.id.yearly_price_sale);
        yearlyPrice = (TextView) findViewById(R.id.yearly_price);

        findViewById(R.id.monthly).setOnClickListener(this);
        findViewById(R.id.yearly).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_sub;
    }

    @Override
    public void setupView() {
        // Purchases are refreshed through the shared helper, and prices are then read from its
        // subscription SKU map; a missing entry leaves that price label as laid out.
        BillingClientHelper.getInstance().queryPurchasesForUpdate(false);
        Map<String, SkuDetails> map = BillingClientHelper.getInstance().getSubSkuMap();
        // In landscape the info panel takes half the screen width, and the diamond is centred in
        // that half by its left margin, e.g. width 1920 and diamond 200 give (960 - 200) / 2 =
        // 380.
        if (!isPortrait) {
            int width = getResources().getDisplayMetrics().widthPixels;
            View view = findViewById(R.id.info);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (null != params) {
                params.width = width / 2;
            }

            ImageView diamond = (ImageView) findViewById(R.id.diamond);
            int diamondWidth = diamond.getDrawable().getIntrinsicWidth();
            int marginLeft = (width / 2 - diamondWidth) / 2;
            view = findViewById(R.id.diamond);
            params = view.getLayoutParams();
            if (null != params && params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).setMargins(marginLeft, 0, 0, 0);
            }
        }

        // setFlags replaces every paint flag, so anti-aliasing is set again together with
        // strike-through for both regular prices.
        monthlyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        yearlyPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        SkuDetails d = map.get(BillingClientHelper.sku_monthly);
        if (null != d) {
            monthlyPriceSale.setText(d.getPrice());
            // The yearly sale label first shows the monthly price as a fallback, which is replaced
            // below when a yearly SKU is found.
            yearlyPriceSale.setText(d.getPrice());

            // Twelve monthly payments, shown as the crossed-out yearly price
            String price = StringUtil.getCurrencySymbol(d.getPrice());
            // Micros are multiplied by twelve and divided by one million, then rounded half up to
            // two places, e.g. 1990000 micros gives 23880000 / 1E06 = 23.88, shown after the
            // currency symbol taken from the formatted price.
            price += BigDecimal.valueOf(d.getPriceAmountMicros() * 12L / 1E06F)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString();

            yearlyPrice.setVisibility(View.VISIBLE);
            yearlyPrice.setText(price);
        }

        d = map.get(BillingClientHelper.sku_yearly);
        if (null != d) {
            yearlyPriceSale.setText(d.getPrice());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.monthly:
                // This activity is passed as both the host and the listener, so the result arrives
                // in onSubscribe or onError.
                BillingClientHelper.getInstance().purchase(this,
                        BillingClientHelper.sku_monthly, this, false);
                break;
            case R.id.yearly:
                BillingClientHelper.getInstance().purchase(this,
                        BillingClientHelper.sku_yearly, this, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubscribe(boolean successful, String orderId) {
        // VIP is granted only when the purchase succeeded, an order id is present and
        // AppConfig.subscribe_user is set; the flag is saved under "vip_user" and mirrored in
        // AppConfig, and the caller receives RESULT_OK with "sub" set to true.
        if (null != orderId && successful && AppConfig.subscribe_user) {
            SharedPreferencesUtil.putBoolean(this, "vip_user", true);
            AppConfig.vip_user = true;

            Intent intent = new Intent();
            intent.putExtra("sub", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onError(int msg) {
        // The dialog is built only while isLive() reports true.
        if (isLive()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.sure, null);
            AlertDialog dialog = builder.show();
            // The button colour is changed after show() because the dialog's buttons are only
            // available once it is shown; the button has no handler and just dismisses.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.dialog_posi));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity's billing listener is cleared here, after super.onDestroy.
        BillingClientHelper.getInstance().clearBillingListener(this);
    }

    /**
     * Left empty: this screen only acts on the onSubscribe and onError callbacks.
     */
    @Override
    public void onSuccess(int coins, String sku) {
    }
}
