/*
 * Runs the stitching screen of one work. setupView loads the work by the intent's id, optionally
 * copies it into a group as a new work, and builds the board from a saved CrossStitch or from the
 * work's pixel image. It then adds one colour ball per palette colour and chooses between a banner
 * ad and the plain banner background. The board view reports progress through the
 * CrossStitchListener methods, which update the tip labels, buttons and balls and save on request.
 * Paid tools go through TipDialog: showTipDialog records pendingType, and the coin, free and
 * purchase callbacks act on that type. Unsaved changes are written on pause, and the first
 * completion of the picture rewards coins.
 */
package com.zalradex.crossstitch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.AppStaticField;
import com.zalradex.crossstitch.CrossStitchApplication;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.dialog.FinishShareDialog;
import com.zalradex.crossstitch.dialog.PurchaseCoinsDialog;
import com.zalradex.crossstitch.dialog.PurchaseCoinsDialogLand;
import com.zalradex.crossstitch.dialog.SubscribeDialog;
import com.zalradex.crossstitch.dialog.TipDialog;
import com.zalradex.crossstitch.helper.BillingClientHelper;
import com.zalradex.crossstitch.helper.BuyCoinsHelper;
import com.zalradex.crossstitch.listener.OnPurchaseListener;
import com.zalradex.crossstitch.model.CrossStitch;
import com.zalradex.crossstitch.model.Gallery;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.CrossStitchService;
import com.zalradex.crossstitch.service.GalleryService;
import com.zalradex.crossstitch.service.WorkService;
import com.zalradex.crossstitch.util.FileUtil;
import com.zalradex.crossstitch.util.SharedPreferencesUtil;
import com.zalradex.crossstitch.util.UserDataUtil;
import com.zalradex.crossstitch.util.ViewUtil;
import com.zalradex.crossstitch.view.ColorBallView;
import com.zalradex.crossstitch.view.CrossStitchView;
import com.zalradex.crossstitch.view.PreView;
import com.zalradex.crossstitch.widget.AdvBgView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.melretix.opt.api.BannerLayout;

/**
 * The stitching screen of one work: the board, its palette and tools, and the paid tools of
 * TipDialog (1 unpick mistakes, 2 protect a thread, 3 remove the ads of this work).
 */
public class CrossStitchActivity extends BaseActivity implements CrossStitchView.CrossStitchListener, View.OnClickListener,
        OnPurchaseListener, SubscribeDialog.SubscribeListener, BillingClientHelper.BillingListener, BuyCoinsHelper.BuyCoinsListener {

    /**
     * Broadcast after any change to a work, so an open group screen can refresh.
     */
    private static final String GROUP_UPDATE_ACTION = "com.zalradex.crossstitch.group_update_action";
    /**
     * Marks results from SubscribeActivity in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_SUBSCRIBE = 783;
    /**
     * Coin prices of the three TipDialog tools, chosen by getPrice from pendingType.
     */
    private static final int UNPICK_PRICE = 100;
    private static final int PROTECT_PRICE = 200;
    private static final int REMOVE_AD_PRICE = 300;
    /**
     * Coins added the first time the picture is completed.
     */
    private static final int FINISH_COINS = 100;

    private CrossStitchView crossStitchView;
    private PreView preView;
    private View tipLayout, undoBtn, redoBtn, zoomInBtn, zoomOutBtn, previewBtn, unpickBtn, removeAdBtn, eraser;
    private TextView mistakeTip, remainTip;
    private ViewGroup palette, adLayout;
    private AdvBgView advBgView;
    private BannerLayout bannerLayout;
    /**
     * Balls are kept in palette order: a ball's list index is its colour index, which selectColor,
     * protectColor and finish rely on.
     */
    private List<ColorBallView> colorBalls = new ArrayList<>();

    private Work work;
    private CrossStitch crossStitch;
    /**
     * One entry per colour index: whether that thread is protected.
     */
    private boolean[] protects;
    /**
     * The work was opened only thanks to a subscription: it is saved with enable 2.
     */
    private boolean sub;
    /**
     * TipDialog type waiting for payment, and the colour a type 2 protects.
     */
    private int pendingType;
    /**
     * Colour index remembered when the protect dialog opens, so protectColor acts on it even after
     * a coin purchase or a video.
     */
    private char protectIdx;
    /**
     * Null until the first onBuyCoins; replaced on each later one.
     */
    private BuyCoinsHelper buyCoinsHelper;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_cross_stitch;
    }

    @Override
    protected boolean needToolBar() {
        return true;
    }

    @Override
    public void initView() {
        crossStitchView = (CrossStitchView) findViewById(R.id.cross_stitch_view);
        preView = (PreView) findViewById(R.id.preview);
        tipLayout = findViewById(R.id.tip_layout);
        mistakeTip = (TextView) findViewById(R.id.mistake_tip);
        remainTip = (TextView) findViewById(R.id.remain_tip);
        undoBtn = findViewById(R.id.undo);
        redoBtn = findViewById(R.id.redo);
        zoomInBtn = findViewById(R.id.zoom_in);
        zoomOutBtn = findViewById(R.id.zoom_out);
        previewBtn = findViewById(R.id.preview_toggle);
        unpickBtn = findViewById(R.id.unpick);
        removeAdBtn = findViewById(R.id.remove_ad);
        eraser = findViewById(R.id.eraser);
        palette = (ViewGroup) findViewById(R.id.palette);
        adLayout = (ViewGroup) findViewById(R.id.ad_layout);
        advBgView = (AdvBgView) findViewById(R.id.adv_bg);
        for (View view : new View[]{mistakeTip, remainTip, undoBtn, redoBtn, zoomInBtn, zoomOutBtn, previewBtn, unpickBtn,
                findViewById(R.id.protect), removeAdBtn, eraser}) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Loads the board before the first measure: the view needs its listeners before its data, and
     * its data before it is measured.
     */
    @Override
    public void setupView() {
        WorkService workService = new WorkService();
        // The id is 0 when the extra is missing.
        work = workService.getWorkById(getIntent().getLongExtra("id", 0));
        sub = getIntent().getBooleanExtra("sub", false);
        if (getIntent().getBooleanExtra("new", false)) {
            // A fresh copy of the picture in the same group.
            Work copy = new Work();
            copy.setPixelsBitmap(work.getPixelsBitmap());
            copy.setSrcBitmap(work.getSrcBitmap());
            copy.setUniqueid(work.getUniqueid());
            copy.setPos(work.getPos());
            copy.setWidth(work.getWidth());
            copy.setHeight(work.getHeight());
            copy.setColorCount(work.getColorCount());
            copy.setEnable(work.isEnable());
            copy.setShared(work.isShared());
            copy.setTime(System.currentTimeMillis());
            // The copy joins the group given by "g_id". From here on the screen works on the copy
            // and leaves the source work alone; having no board id yet, the copy starts from its
            // pixel image.
            workService.addWork2Group(copy, getIntent().getLongExtra("g_id", 0));
            work = copy;
            sendBroadcast(new Intent(GROUP_UPDATE_ACTION));
        }

        crossStitchView.setCrossStitchListener(this);
        crossStitchView.setPreViewListener(preView);
        preView.setPortrait(isPortrait);
        List<Integer> colors;
        if (work.getCrossStitchId() != null) {
            // A saved board brings its own palette and protect flags.
            crossStitch = new CrossStitchService().load(work.getCrossStitchId());
            colors = crossStitchView.initFrom(crossStitch);
            protects = crossStitch.getProtectArr();
        } else {
            // A work never stitched starts from its decoded pixel image. Null colours mean the
            // picture has more colours than the palette takes, and the screen closes.
            colors = crossStitchView.initFromBmp(FileUtil.decryptBitmap(work.getPixelsBitmap()));
            if (colors == null) {
                Toast.makeText(this, R.string.too_many_colours, Toast.LENGTH_LONG).show();
                finish();
                // The return stops the rest of setupView from using colours and protect flags that
                // were never made.
                return;
            }
            // All colours start unprotected.
            protects = new boolean[colors.size()];
            // Stays disabled until the board calls enableCutBtn.
            eraser.setEnabled(false);
        }

        // For example, a board saved with colour 3 chosen gives 3, and that colour's flag sets
        // protect mode. A board saved on the eraser gives an index above 31.
        char selected = crossStitchView.getSelectedCharPos();
        if (selected > 31) {
            // Saved with the eraser chosen.
            crossStitchView.selectNoneChar();
        } else {
            crossStitchView.setProtectMode(protects[selected]);
        }
        eraser.setSelected(selected > 31);
        // The four bitmaps are decoded once and shared by every ball.
        Bitmap base = BitmapFactory.decodeResource(getResources(), R.drawable.colorball_base);
        Bitmap complete = BitmapFactory.decodeResource(getResources(), R.drawable.colorball_complete);
        Bitmap prevent = BitmapFactory.decodeResource(getResources(), R.drawable.colorball_prevent);
        Bitmap shadow = BitmapFactory.decodeResource(getResources(), R.drawable.colorball_shadow);
        int width = getResources().getDimensionPixelSize(R.dimen.color_ball_width);
        boolean[] finished = crossStitchView.getFinishedColors();
        View.OnClickListener ballClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked ball's index in colorBalls is its colour index.
                selectColor(colorBalls.indexOf(v));
            }
        };
        // A char counter matches the char colour index that the view and CHARS use.
        for (char i = 0; i < colors.size(); i++) {
            ColorBallView ball = new ColorBallView(this, base, complete, prevent, shadow, width, isPortrait);
            ball.setData(colors.get(i), i, i == selected, finished[i], protects[i]);
            ball.setOnClickListener(ballClickListener);
            colorBalls.add(ball);
            palette.addView(ball);
        }

        // The mistakes tip takes precedence over the remaining tip, which shows only at 100 or
        // fewer. For example, 80 left with no mistakes shows 80, and 150 left shows nothing.
        if (crossStitchView.getErrorNum() > 0) {
            showMistakeView(crossStitchView.getErrorNum());
        } else if (crossStitchView.getRemainNum() <= 100) {
            showRemainView(crossStitchView.getRemainNum());
        }

        // The ad shows only when the user gets ads and the work's removeAd is not 1; a null
        // removeAd counts as not removed.
        if (CrossStitchApplication.getInstance().isShowAd() && !(work.isRemoveAd() != null && work.isRemoveAd() == 1)) {
            bannerLayout = new BannerLayout(this);
            adLayout.addView(bannerLayout);
            removeAdBtn.setVisibility(View.VISIBLE);
        } else {
            // Without an ad, the bottom space shows the background banner instead.
            advBgView.showBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (bannerLayout != null) {
            bannerLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        // Saving on pause keeps progress when the screen is left. A board with no changes is not
        // written again.
        if (!crossStitchView.isSaved()) {
            saveWork();
        }
        if (bannerLayout != null) {
            bannerLayout.pause();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (bannerLayout != null) {
            bannerLayout.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo:
                // The view's result decides whether undo stays enabled, so the button turns off
                // once nothing is left to undo.
                undoBtn.setEnabled(crossStitchView.undo());
                break;
            case R.id.redo:
                redoBtn.setEnabled(crossStitchView.redo());
                // After a redo there is at least one step to undo.
                undoBtn.setEnabled(true);
                break;
            case R.id.zoom_in:
                crossStitchView.zoomin();
                break;
            case R.id.zoom_out:
                crossStitchView.zoomout();
                break;
            case R.id.preview_toggle:
                preView.setEnabled(!preView.isEnabled());
                break;
            case R.id.mistake_tip:
                crossStitchView.moveToMistake();
                break;
            case R.id.remain_tip:
                crossStitchView.moveToRemain();
                break;
            case R.id.eraser:
                crossStitchView.selectNoneChar();
                // -1 matches no ball, so every ball is deselected.
                selectBall(-1);
                eraser.setSelected(true);
                break;
            case R.id.unpick:
                showTipDialog(1);
                break;
            case R.id.protect:
                char selected = crossStitchView.getSelectedCharPos();
                // Protect works only for a real colour (index 31 or less) that is not yet
                // protected. On the eraser or a protected colour the tap does nothing.
                if (selected <= 31 && !protects[selected]) {
                    protectIdx = selected;
                    showTipDialog(2);
                }
                break;
            case R.id.remove_ad:
                showTipDialog(3);
                break;
        }
    }

    private void selectColor(int idx) {
        // The view's protect mode follows the chosen colour's flag.
        crossStitchView.onSelect((char) idx);
        crossStitchView.setProtectMode(protects[idx]);
        selectBall(idx);
        eraser.setSelected(false);
    }

    private void selectBall(int idx) {
        for (int i = 0; i < colorBalls.size(); i++) {
            colorBalls.get(i).setSelected(i == idx);
        }
    }

    private void showTipDialog(int type) {
        // Stored for the callbacks that follow the dialog: onConsumeByCoins, onFreeUsed and
        // onBought all act on this type.
        pendingType = type;
        TipDialog tipDialog = new TipDialog(this).setType(type).setPrice(getPrice(type)).setOnPurchaseListener(this);
        if (type == 2) {
            // Type 2 shows the symbol of the colour being protected.
            tipDialog.setColorChar(CrossStitchView.CHARS[protectIdx]);
        }
        tipDialog.show();
    }

    private int getPrice(int type) {
        // Any type other than 1 or 2 costs the remove-ad price: 1 costs 100, 2 costs 200 and 3
        // costs 300.
        return type == 1 ? UNPICK_PRICE : type == 2 ? PROTECT_PRICE : REMOVE_AD_PRICE;
    }

    private void unpickMistakes() {
        crossStitchView.cutErrors();
        // cutErrors also drops the undo history.
        undoBtn.setEnabled(false);
        // Marks the board changed, so the next pause writes it.
        crossStitchView.setSaved(false);
    }

    private void protectColor() {
        protects[protectIdx] = true;
        // Turns protect mode on at once when the protected colour is the one in use.
        if (crossStitchView.getSelectedCharPos() == protectIdx) {
            crossStitchView.setProtectMode(true);
        }
        ColorBallView ball = colorBalls.get(protectIdx);
        ball.setProtected(true);
        ball.invalidate();
        // The flags are stored with the board.
        crossStitchView.setSaved(false);
    }

    private void hideBanner() {
        if (bannerLayout != null) {
            // The banner is destroyed before it is removed. Nulling the field makes onResume,
            // onPause and onDestroy skip it, and a second call only hides the button again.
            bannerLayout.destroy();
            adLayout.removeView(bannerLayout);
            bannerLayout = null;
        }
        removeAdBtn.setVisibility(View.GONE);
        advBgView.showBanner();
    }

    @Override
    public void onConsumeByCoins() {
        // For example, with 150 coins a protect at 200 costs more than the balance: nothing is
        // spent and the coin store opens, and after a purchase onBought reopens this dialog.
        int price = getPrice(pendingType);
        if (UserDataUtil.getCoins() < price) {
            onBuyCoins();
            return;
        }
        // Coins are taken before the tool acts.
        UserDataUtil.useCoins(price);
        switch (pendingType) {
            case 1:
                unpickMistakes();
                break;
            case 2:
                protectColor();
                break;
            case 3:
                // Stored with the work, so the banner stays off on every later opening.
                work.setRemoveAd(1);
                new WorkService().update(work);
                hideBanner();
                break;
        }
    }

    /**
     * Type 1: a free unpick; type 2: a rewarded video, protecting once it has been watched.
     */
    @Override
    public void onFreeUsed() {
        // A free unpick needs a stored clear. With none left, or for type 3, nothing happens.
        if (pendingType == 1 && UserDataUtil.getClearNum() > 0) {
            UserDataUtil.reduceClearNum();
            unpickMistakes();
        } else if (pendingType == 2) {
            playVideoAd(new RewardedVideoAdListener() {
                @Override
                public void onAdStart() {
                }

                @Override
                public void onRewarded() {
                    // Only onRewarded protects; the other callbacks leave the colour as it was.
                    protectColor();
                }

                @Override
                public void onRewardedVideoClosed() {
                }

                @Override
                public void onUnableToPlayAd() {
                    Toast.makeText(CrossStitchActivity.this, R.string.try_soon, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBuyCoins() {
        // The previous helper stops listening first, so only one helper receives billing results.
        if (buyCoinsHelper != null) {
            buyCoinsHelper.unregisterBillingListener();
        }
        buyCoinsHelper = new BuyCoinsHelper(this);
        buyCoinsHelper.setBuyCoinsListener(this);
        // Portrait and landscape use different store dialogs.
        if (isPortrait) {
            new PurchaseCoinsDialog(this, buyCoinsHelper).show();
        } else {
            new PurchaseCoinsDialogLand(this, buyCoinsHelper).showDialog();
        }
    }

    /**
     * Coins bought for a paid tool: its dialog opens again.
     */
    @Override
    public void onBought(int coins) {
        // Reopens the tool's dialog so the user can now pay with coins.
        showTipDialog(pendingType);
    }

    @Override
    public void onSubscribe() {
        // && binds tighter than ||: a portrait screen that can show the portrait dialog, or any
        // screen that ViewUtil.canShowDialog allows, gets the dialog. All others open
        // SubscribeActivity, whose result returns to onActivityResult.
        if (isPortrait && ViewUtil.canShowPortraitDialog(this) || ViewUtil.canShowDialog(this)) {
            SubscribeDialog dialog = new SubscribeDialog(this);
            dialog.setSubscribeListener(this);
            dialog.show();
        } else {
            Intent intent = new Intent(this, SubscribeActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_SUBSCRIBE);
        }
    }

    @Override
    public void monthlySubscribe() {
        // This screen is the BillingListener, so the outcome returns to onSubscribe(boolean,
        // String) or onError.
        BillingClientHelper.getInstance().purchase(this, BillingClientHelper.sku_monthly, this, false);
    }

    @Override
    public void yearlySubscribe() {
        BillingClientHelper.getInstance().purchase(this, BillingClientHelper.sku_yearly, this, false);
    }

    @Override
    public void onSuccess(int coins, String sku) {
    }

    @Override
    public void onSubscribe(boolean isSuccess, String type) {
        // Acts only when a type is given, the purchase succeeded and AppConfig.subscribe_user is
        // already true. Both flags are then stored, so later starts treat the user as VIP and show
        // no ads.
        if (type != null && isSuccess && AppConfig.subscribe_user) {
            SharedPreferencesUtil.putBoolean(this, "subscribe_user", AppConfig.subscribe_user);
            SharedPreferencesUtil.putBoolean(this, "vip_user", true);
            AppConfig.vip_user = true;
            hideBanner();
        }
    }

    @Override
    public void onError(int errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(R.string.sure, null);
        AlertDialog dialog = builder.show();
        // The button exists only after show, so it is coloured afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_posi));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_SUBSCRIBE) {
            // Only a result carrying "sub" as true hides the banner; no data or false leaves it.
            if (data != null && data.getBooleanExtra("sub", false)) {
                hideBanner();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the board, the fill image and the work, then tells an open GroupActivity.
     */
    private void saveWork() {
        CrossStitchService crossStitchService = new CrossStitchService();
        // The first save inserts the board and stores its new id on the work, so later openings
        // load it through getCrossStitchId. Later saves update that same record.
        if (crossStitch == null) {
            crossStitch = crossStitchView.getData();
            work.setCrossStitchId(crossStitchService.insert(crossStitch));
        } else {
            crossStitchView.update(crossStitch);
            crossStitchService.update(crossStitch);
        }
        // There is one fill image per work, named by wid and overwritten on each save. For
        // example, wid 12 gives fill_bitmap/12.png under the files directory.
        File fillFile = new File(getFilesDir(), "fill_bitmap" + File.separator + work.getWid() + ".png");
        FileUtil.save(crossStitchView.getFillBitmap(), fillFile);
        work.setFillBitmap(fillFile.getAbsolutePath());
        work.setTime(System.currentTimeMillis());
        if (crossStitchView.getRemainNum() == 0) {
            // Finished is set here once no stitches remain and is never cleared by this screen.
            work.setFinished(1);
        }
        if (sub) {
            // A work opened thanks to a subscription is saved with enable 2 each time.
            work.setEnable(2);
        }
        new WorkService().update(work);
        // Set only after all writes, so a save that throws part-way leaves the board marked
        // unsaved.
        crossStitchView.setSaved(true);
        sendBroadcast(new Intent(GROUP_UPDATE_ACTION));
    }

    /**
     * The picture is complete: the reward, the gallery, the rate counter and the finish dialog.
     */
    private void onWorkFinished() {
        // Saves first, so the work is stored as finished before the reward; finish then skips any
        // later reward.
        saveWork();
        UserDataUtil.addCoins(FINISH_COINS);
        GalleryService galleryService = new GalleryService();
        if (galleryService.getByUuid(work.getUniqueid()) == null) {
            // Adds the picture to the gallery once per uniqueid.
            galleryService.addGallery(new Gallery(null, work.getUniqueid(), 0));
        }
        // Every third finished picture asks for a rating; a user who rated has a negative count.
        int rateCounter = SharedPreferencesUtil.getInt(this, "rate_counter", 0) + 1;
        SharedPreferencesUtil.putInt(this, "rate_counter", rateCounter);
        if (rateCounter > 0 && rateCounter % 3 == 0) {
            AppStaticField.rate = true;
        }

        FinishShareDialog finishShareDialog = new FinishShareDialog(this);
        // The info shows unless the work is already shared (isShared 1); null counts as not
        // shared.
        finishShareDialog.setInfoVisible(!(work.isShared() != null && work.isShared() == 1));
        final AlertDialog dialog = finishShareDialog.showDialog();
        finishShareDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view with id price opens sharing; any click dismisses the dialog.
                if (v.getId() == R.id.price) {
                    Intent intent = new Intent(CrossStitchActivity.this, ShareActivity.class);
                    intent.putExtra("id", work.getUniqueid());
                    intent.putExtra("wid", work.getWid());
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updateState(int state) {
        // For example, state 0 allows only zoom in, 2 only zoom out, and 1 both.
        zoomInBtn.setEnabled(state < 2);
        zoomOutBtn.setEnabled(state > 0);
    }

    @Override
    public int getTipViewBottom() {
        // Bottom of the tip bar, handed to the board view.
        return tipLayout.getBottom();
    }

    @Override
    public void showMistakeView(int num) {
        mistakeTip.setText(getString(R.string.mistakes_num, num));
        mistakeTip.setVisibility(View.VISIBLE);
        // Unpick is enabled exactly while mistakes are shown.
        unpickBtn.setEnabled(true);
    }

    @Override
    public void hideMistakeView() {
        mistakeTip.setVisibility(View.GONE);
        unpickBtn.setEnabled(false);
    }

    @Override
    public void hideRemainView() {
        remainTip.setVisibility(View.GONE);
    }

    @Override
    public void showRemainView(int remainNum) {
        remainTip.setText(getString(R.string.remain_num, remainNum));
        remainTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish(char position) {
        // position is the colour index of the thread just completed.
        colorBalls.get(position).setFinished(true);
        // Fires when the last stitch is done and the work is not yet marked finished.
        // onWorkFinished then saves it as finished, so the reward comes only once.
        if (crossStitchView.getRemainNum() == 0 && work.isFinished() != 1) {
            onWorkFinished();
        }
    }

    @Override
    public void unfinish(char position) {
        colorBalls.get(position).setFinished(false);
    }

    @Override
    public void save() {
        saveWork();
    }

    @Override
    public void disableRedo() {
        redoBtn.setEnabled(false);
    }

    @Override
    public void enableRedo() {
        redoBtn.setEnabled(true);
    }

    @Override
    public void enableUndoBtn() {
        undoBtn.setEnabled(true);
    }

    @Override
    public void enableCutBtn() {
        eraser.setEnabled(true);
    }

    @Override
    public void onPreviewToggled(boolean isPreview) {
        // The toggle is disabled while the preview is showing.
        previewBtn.setEnabled(!isPreview);
    }

    @Override
    public boolean[] getProtectColors() {
        // Returns the same array this screen changes, so the board sees new protections without a
        // copy.
        return protects;
    }
}
