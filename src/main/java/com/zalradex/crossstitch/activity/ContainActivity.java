/*
 * Hosts a single content fragment picked from the launching intent's "type" extra and titles the
 * toolbar from its "title" extra; the static start helpers build those intents. A Handler
 * dispatches messages by their what code, fanning group-enable sets, group reloads and free-list
 * loads out to child fragments of a MainFragment looked up by tag. Permission request 609 saves
 * whichever of workPath or workBmp is pending once granted, then clears both. Lifecycle callbacks
 * forward to the ad and analytics agents and maintain the static isDestroy flag.
 */
package com.zalradex.crossstitch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zalradex.crossstitch.CrossStitchApplication;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.dialog.BuyCoinsAnimatorDialog;
import com.zalradex.crossstitch.fragment.BaseFragment;
import com.zalradex.crossstitch.fragment.CategoryFragment;
import com.zalradex.crossstitch.fragment.FinPicsFragment;
import com.zalradex.crossstitch.fragment.FragmentHelper;
import com.zalradex.crossstitch.fragment.FreeFragment;
import com.zalradex.crossstitch.fragment.MainFragment;
import com.zalradex.crossstitch.fragment.MyWorkFragment;
import com.zalradex.crossstitch.fragment.NewestFragment;
import com.zalradex.crossstitch.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

import me.melretix.opt.api.OptAgent;

public class ContainActivity extends BaseActivity implements BaseFragment.ToolbarSetupListener {

    /**
     * Set once in initView to the fragment placed into R.id.content.
     */
    Fragment fragment;
    /**
     * Pending save target for the 609 permission result; when both this and workBmp are set, the
     * path wins.
     */
    public String workPath;
    public Bitmap workBmp;

    private BroadcastReceiver receiver;
    /**
     * Created during construction, so it is bound to the thread that builds the activity. Only
     * what codes 1, 2, 5 and 6 do anything; every other code is ignored.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {

                case 1:
                    // Unchecked cast: the "set" entry must really be a HashSet<Integer>, otherwise
                    // a ClassCastException is thrown here.
                    HashSet<Integer> set = (HashSet<Integer>) data.getSerializable("set");
                    applyGroupEnable(set);
                    break;
                case 2:
                    new BuyCoinsAnimatorDialog.Builder(ContainActivity.this).setCoins(1800).show();
                    break;
                case 5:
                    int size = data.getInt("size");
                    loadFreeWorkList(size);
                    break;
                case 6:
                    long groupId = data.getLong("id");
                    reloadGroup(groupId);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void setupTitle() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(R.string.app_name);
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setupView() {

    }

    @Override
    public void initView() {
        // Only three type values are matched; any other value, including null and the "category"
        // that startCategoryActivity sends, builds a CategoryFragment whose "id" defaults to 0.
        String type = getIntent().getStringExtra("type");
        if ("finishedPics".equals(type)) {
            fragment = new FinPicsFragment();
        } else if ("free".equals(type)) {
            fragment = new FreeFragment();
        } else if ("myWork".equals(type)) {
            fragment = new MyWorkFragment();
        } else {
            long cateId = getIntent().getLongExtra("id", 0);
            fragment = new CategoryFragment();
            Bundle b = new Bundle();
            b.putLong("id", cateId);
            fragment.setArguments(b);
        }

        // replace removes whatever fragment was already in R.id.content, so exactly one hosted
        // fragment remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras; initView is not rerun
        // here.
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Intent i = getIntent();
        if (null != i) {
            // Drops the stored intent on restart, so getIntent returns null from then on.
            setIntent(null);
        }
    }

    private void applyGroupEnable(Set<Integer> set) {
        // Requires a MainFragment registered under FRAGMENT_NAMES[0] in this activity's fragment
        // manager; the result is used without a null check.
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(FragmentHelper.FRAGMENT_NAMES[0]);
        for (Long cateId : fragment.getCateFragmentIdSet()) {
            CategoryFragment f = fragment.getCateFragmentById(cateId);
            // Only attached category fragments receive the set; detached ones are skipped.
            if (f.isAdded()) {
                f.setGroupEnable(set);
            }
        }
        NewestFragment newestFragment = fragment.getNewestFragment();
        // The newest fragment may not exist yet, so both null and attachment are checked.
        if (newestFragment != null && newestFragment.isAdded())
            newestFragment.setGroupEnable(set);
    }

    private void reloadGroup(long groupId) {
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(FragmentHelper.FRAGMENT_NAMES[0]);
        for (Long cateId : fragment.getCateFragmentIdSet()) {
            CategoryFragment f = fragment.getCateFragmentById(cateId);
            if (f.isAdded()) {
                f.loadGroup(groupId);
            }
        }

        // Same guard as in applyGroupEnable; the getter is called up to three times.
        if (fragment.getNewestFragment() != null && fragment.getNewestFragment().isAdded())
            fragment.getNewestFragment().reloadGroup(groupId);
    }

    private void loadFreeWorkList(int size) {
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(FragmentHelper.FRAGMENT_NAMES[0]);
        // Passes the requested size on only when the free fragment exists and is attached.
        if (fragment.getFreeFragment() != null && fragment.getFreeFragment().isAdded())
            fragment.getFreeFragment().load(size);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OptAgent.getInstance().onDestroy(this);
        if (receiver != null) {
            try {
                // Any exception, such as the receiver not being registered, is swallowed so the
                // rest of destruction still runs.
                unregisterReceiver(receiver);
            } catch (Exception e) {

            }
            receiver = null;
        }
        // Static and shared by every instance: true after any instance is destroyed, reset to
        // false when one resumes.
        isDestroy = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isDestroy = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide-in-from-right entry animation before super.onCreate.
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        OptAgent.getInstance().onCreate(this);
        // An interstitial is requested only when the application allows ads; otherwise the agent
        // is told to block them.
        if (CrossStitchApplication.getInstance().isShowAd()) {
            OptAgent.getInstance().showInterstitial(this, null);
        } else {
            OptAgent.getInstance().setBlockAd(true);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the mirror-image slide so closing reverses the entry animation.
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    public static void startFreeActivity(Activity context) {
        Intent intent = new Intent(context, ContainActivity.class);
        intent.putExtra("type", "free");
        intent.putExtra("title", context.getString(R.string.free_));
        context.startActivity(intent);
    }

    public static void startMyWorkActivity(Activity context) {
        Intent intent = new Intent(context, ContainActivity.class);
        intent.putExtra("type", "myWork");
        intent.putExtra("title", context.getString(R.string.my_work));
        context.startActivity(intent);
    }

    public static void startFinishedPicsActivity(Activity context) {
        Intent intent = new Intent(context, ContainActivity.class);
        intent.putExtra("type", "finishedPics");
        intent.putExtra("title", context.getString(R.string.menu_gallery));
        context.startActivity(intent);
    }

    public static void startCategoryActivity(Activity context, long cateId, String title) {
        Intent intent = new Intent(context, ContainActivity.class);
        // "category" is not matched explicitly in initView; it reaches the CategoryFragment branch
        // as the default.
        intent.putExtra("type", "category");
        intent.putExtra("id", cateId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static boolean isDestroy;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request 609; its result decides whether the pending work is saved.
        if (requestCode == 609) {
            // An empty result array, for example from a cancelled request, counts as denied; only
            // the first permission is checked.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_storage, Toast.LENGTH_SHORT).show();
            } else {
                if (workPath != null || workBmp != null) {
                    // For example, if workPath is "a.png" and workBmp is also set, only the file
                    // at the path is saved.
                    if (workPath != null) {
                        FileUtil.save(this, workPath, true);
                    } else if (workBmp != null) {
                        FileUtil.save(this, workBmp, true);
                    }

                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.content), R.string.save_to_album, Snackbar.LENGTH_SHORT);
                    // Recolours the default snackbar: dark background with white message text.
                    snackbar.getView().setBackgroundColor(0xff2b262d);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                }
            }
            // Cleared whether the permission was granted or denied, so a pending save never
            // carries over to a later request.
            workPath = null;
            workBmp = null;
        } else {
            // Every other request code goes to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_contain;
    }

    @Override
    protected boolean needToolBar() {
        return true;
    }

    @Override
    public void onToolbarSetup(Toolbar toolbar) {

    }
}
