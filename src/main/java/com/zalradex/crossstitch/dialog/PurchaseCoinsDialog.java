/*
 * Builds a coin store dialog. An optional gift pack section, driven by the AppConfig gift values
 * that Init.initGiftConfig prepares, is followed by one row per Commodity from the helper, each
 * row with a divider under it. The gift store view and every row's mask send their clicks to the
 * same BuyCoinsHelper. The helper tells rows apart by the mask id, which is replaced with the
 * commodity id. show() builds the window, dims what is behind it, styles the "no thanks" button
 * and gives the live dialog to the helper.
 */
package com.zalradex.crossstitch.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.helper.BuyCoinsHelper;
import com.zalradex.crossstitch.util.Init;
import com.zalradex.crossstitch.util.StringUtil;
import com.zalradex.crossstitch.widget.Commodity;

public class PurchaseCoinsDialog extends AlertDialog.Builder{
    private BuyCoinsHelper helper;
    private AlertDialog dialog;
    public PurchaseCoinsDialog(Context context, BuyCoinsHelper helper) {
        super(context);
        this.helper = helper;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.purchae_beans_dialog_layout, null);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.purchae_list);
        // Must run before the AppConfig.gift_* reads that follow.
        Init.initGiftConfig(context);
        if(AppConfig.gift_show){
            // A zero count hides its field rather than showing "0" or "x0"; the same pattern
            // repeats for imports and clears.
            if(AppConfig.gift_coins!=0){
                TextView coins = (TextView) layout.findViewById(R.id.gift_coin);
                coins.setText(StringUtil.formatNumber(AppConfig.gift_coins));
            }else{
                layout.findViewById(R.id.gift_coin).setVisibility(View.GONE);
            }

            if(AppConfig.gift_imports!=0){
                ((TextView) layout.findViewById(R.id.gift_import)).setText("x"+AppConfig.gift_imports);
            }else{
                layout.findViewById(R.id.gift_import).setVisibility(View.GONE);
            }

            if(AppConfig.gift_clears!=0){
                ((TextView) layout.findViewById(R.id.gift_clear)).setText("x"+AppConfig.gift_clears);
            }else{
                layout.findViewById(R.id.gift_clear).setVisibility(View.GONE);
            }
            layout.findViewById(R.id.gift_store).setOnClickListener(helper);
            ((TextView) layout.findViewById(R.id.gift_price)).setText(helper.getGiftPrice());
        }else{
            // When gift_show is false the whole gift container is hidden, and none of its fields
            // or listeners are set.
            layout.findViewById(R.id.gift).setVisibility(View.GONE);
        }

        for(Commodity com : helper.getCommodities()){
            View cntView = LayoutInflater.from(context).inflate(R.layout.list_beans_item, null);
            // Needed because the row is inflated with a null parent. MATCH_PARENT makes each row
            // fill the list's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cntView.setLayoutParams(params);

            ((ImageView) cntView.findViewById(R.id.level)).setImageResource(com.getImgRes());

            TextView coins = (TextView) cntView.findViewById(R.id.coins);
            coins.setText(StringUtil.formatNumber(com.getCoins()));

            TextView price = (TextView) cntView.findViewById(R.id.price);
            price.setText(com.getPrice());

            View mask = cntView.findViewById(R.id.mask);
            // Replacing the mask's id with the commodity id is what lets the one shared helper
            // listener know which row was tapped.
            mask.setId(com.getId());
            mask.setOnClickListener(helper);

            layout.addView(cntView);
            // A divider follows every row, including the last, so 3 commodities add 6 children
            // after the gift section.
            final View view = new View(context);
            // getDimensionPixelOffset truncates the 1dp value to whole pixels.
            int height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_1dp);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            view.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
            layout.addView(view);
        }
        setView(contentView);
        // A null listener means the button only closes the dialog.
        setPositiveButton(R.string.no_thanks, null);
    }

    @Override
    public AlertDialog show() {
        // Uses create() rather than super.show() so that the window attributes can change before
        // the dialog appears.
        dialog = create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Assigning the flags replaces all existing window flags with only FLAG_DIM_BEHIND, and
        // 0.9 darkens the screen behind almost fully.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.9f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // The button only exists once the dialog has been shown, so styling must come after
        // show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff989898);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
        helper.setDialog(dialog);
        return dialog;
    }
}
