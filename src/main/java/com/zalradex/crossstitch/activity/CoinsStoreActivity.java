/*
 * Shows and sells coins on a full screen. setupView reloads the gift settings and fills the gift
 * bundle when AppConfig.gift_show is set. It then adds one row per pack from BuyCoinsHelper, each
 * clickable through that helper. The balance is reread from UserDataUtil whenever the helper
 * reports a purchase or the coins broadcast arrives. The helper lives from setupView to onDestroy,
 * where its billing listener is released.
 */
package com.zalradex.crossstitch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.helper.BuyCoinsHelper;
import com.zalradex.crossstitch.util.Init;
import com.zalradex.crossstitch.util.StringUtil;
import com.zalradex.crossstitch.util.UserDataUtil;
import com.zalradex.crossstitch.widget.Commodity;

/**
 * The coin store as a screen: the balance, the gift bundle while it is offered and one row per coin pack, as
 * PurchaseCoinsDialog shows them. Buying goes through BuyCoinsHelper.
 */
public class CoinsStoreActivity extends BaseActivity implements BuyCoinsHelper.BuyCoinsListener {

    private TextView balanceView;

    private BuyCoinsHelper buyCoinsHelper;

    /**
     * Coins that arrive while no purchase waits for them come by this broadcast (BaseActivity shows their
     * animation), not through onBought.
     */
    private BroadcastReceiver coinsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast's coins on, but onBought ignores the count and shows the stored
            // balance.
            onBought(intent.getIntExtra("video_coins", 0));
        }
    };

    @Override
    public int getContentViewRes() {
        return R.layout.activity_coins_store;
    }

    @Override
    protected boolean needToolBar() {
        return true;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.get_coins);
    }

    @Override
    public void initView() {
        balanceView = (TextView) findViewById(R.id.balance_coins);
    }

    @Override
    public void setupView() {
        // The helper is both the click listener of every row and the source of prices, so it must
        // exist before any row is made.
        buyCoinsHelper = new BuyCoinsHelper(this);
        buyCoinsHelper.setBuyCoinsListener(this);
        balanceView.setText(StringUtil.formatNumber(UserDataUtil.getCoins()));
        LinearLayout layout = (LinearLayout) findViewById(R.id.purchae_list);
        // Reloads the gift settings before AppConfig.gift_show is read just below.
        Init.initGiftConfig(this);
        if (AppConfig.gift_show) {
            ((TextView) layout.findViewById(R.id.gift_coin)).setText(StringUtil.formatNumber(AppConfig.gift_coins));
            ((TextView) layout.findViewById(R.id.gift_import)).setText("x" + AppConfig.gift_imports);
            ((TextView) layout.findViewById(R.id.gift_clear)).setText("x" + AppConfig.gift_clears);
            // The whole gift block is one click target, handled by the helper.
            layout.findViewById(R.id.gift_store).setOnClickListener(buyCoinsHelper);
            ((TextView) layout.findViewById(R.id.gift_price)).setText(buyCoinsHelper.getGiftPrice());
        } else {
            // Removes the gift block from the layout rather than leaving it empty.
            layout.findViewById(R.id.gift).setVisibility(View.GONE);
        }

        for (Commodity com : buyCoinsHelper.getCommodities()) {
            // With attachToRoot false the row takes the list's layout params but is only added by
            // addView below.
            View cntView = inflater.inflate(R.layout.list_beans_item, layout, false);
            ((ImageView) cntView.findViewById(R.id.level)).setImageResource(com.getImgRes());
            ((TextView) cntView.findViewById(R.id.coins)).setText(StringUtil.formatNumber(com.getCoins()));
            ((TextView) cntView.findViewById(R.id.price)).setText(com.getPrice());
            // BuyCoinsHelper tells the packs apart by the view id of the clicked row.
            View mask = cntView.findViewById(R.id.mask);
            // The pack id replaces the mask's layout id. For example, a pack whose getId() is 5
            // gives a mask with id 5, and a click on it reaches the helper with id 5.
            mask.setId(com.getId());
            mask.setOnClickListener(buyCoinsHelper);
            layout.addView(cntView);
        }
    }

    @Override
    public void onBought(int coins) {
        // Rereads the stored balance rather than adding coins, so the label shows the total
        // however the coins arrived.
        balanceView.setText(StringUtil.formatNumber(UserDataUtil.getCoins()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered alongside BaseActivity's own receiver for the same action, so one broadcast
        // both animates and refreshes the balance.
        registerReceiver(coinsReceiver, new IntentFilter("com.zalradex.crossstitch.show_get_coins_dialog_action"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(coinsReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy: the helper stops listening to billing results once the
        // screen is gone.
        buyCoinsHelper.unregisterBillingListener();
    }
}
