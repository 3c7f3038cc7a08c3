/*
 * Sets out the start-up order that every screen follows. onCreate reads the orientation and sets
 * the layout from getContentViewRes. It sets up the toolbar when needToolBar is true, then calls
 * initView and setupView, so subclasses find their views before they fill them. While a screen is
 * in the foreground it listens for the coins broadcast and shows the coin animation, and the
 * toolbar's home button acts as back.
 */
package com.zalradex.crossstitch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.dialog.BuyCoinsAnimatorDialog;

import me.melretix.opt.RewardedAdSupportActivity;

/**
 * Base of every screen: sets the layout and the toolbar, then lets the subclass find and set up its views.
 */
public class BaseActivity extends RewardedAdSupportActivity {

    protected Toolbar toolbar;

    protected boolean isPortrait = true;

    protected LayoutInflater inflater;

    /**
     * Shows the coin animation for coins bought while no screen waited for them.
     */
    private BroadcastReceiver getCoinsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "video_coins" extra animates 0 coins.
            new BuyCoinsAnimatorDialog.Builder(BaseActivity.this).setCoins(intent.getIntExtra("video_coins", 0)).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        inflater = LayoutInflater.from(this);
        // With the default 0, no layout is set here.
        if (getContentViewRes() != 0) {
            setContentView(getContentViewRes());
        }
        // setupTitle runs only with a toolbar: subclasses without one dereference no toolbar there.
        if (needToolBar()) {
            setupActionBar();
        }
        initView();
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and dropped in onPause, so the receiver runs only while this
        // screen is in the foreground, and each register has its matching unregister.
        registerReceiver(getCoinsReceiver, new IntentFilter("com.zalradex.crossstitch.show_get_coins_dialog_action"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(getCoinsReceiver);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 0 means no layout; subclasses return their layout resource.
     */
    public int getContentViewRes() {
        return 0;
    }

    protected boolean needToolBar() {
        return false;
    }

    protected void setupActionBar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setupTitle();
        setSupportActionBar(toolbar);
        // After setSupportActionBar the toolbar is the action bar, so these calls act on it. The
        // home arrow they show is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public void setupTitle() {
    }

    public void initView() {
    }

    public void setupView() {
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isLive() {
        // True while the screen is neither finishing nor destroyed, for callbacks that may arrive
        // late.
        return !isFinishing() && !isDestroyed();
    }
}
