/*
 * Builds the same coin store dialog as the vertical list version, with the same gift section rules
 * and the helper handling every click. Here the commodities are placed in a RelativeLayout around
 * R.id.center instead of being stacked with dividers. The dim, button styling and helper.setDialog
 * happen only in showDialog. The inherited show() is not overridden and does none of them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.helper.BuyCoinsHelper;
import com.zalradex.crossstitch.util.Init;
import com.zalradex.crossstitch.util.StringUtil;
import com.zalradex.crossstitch.widget.Commodity;

public class PurchaseCoinsDialogLand extends AlertDialog.Builder {
    private BuyCoinsHelper helper;
    private AlertDialog dialog;

    public PurchaseCoinsDialogLand(Context context, BuyCoinsHelper helper) {
        super(context);
        this.helper = helper;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.purchae_beans_dialog_layout, null);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.purchae_list);
        // Must run before the AppConfig.gift_* reads below.
        Init.initGiftConfig(context);
        if(AppConfig.gift_show){
            // A zero count hides that gift field instead of showing a zero.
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
            // With gift_show false, the whole gift container is hidden.
            layout.findViewById(R.id.gift).setVisibility(View.GONE);
        }

        // Looked up inside the purchase list, so it sits after the gift section.
        RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.relative_layout);
        // getDimensionPixelSize rounds the 2dp value and gives at least 1 pixel for a nonzero
        // size.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        final Commodity[] commodities = helper.getCommodities();
        // Lays the first four items out as a 2x2 grid around the center view
        for(int i = 0; i < commodities.length; i++){
            Commodity com = commodities[i];
            View cntView = LayoutInflater.from(context).inflate(R.layout.list_beans_item, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Items 0 and 2 sit left of center and items 1 and 3 sit right of it. Horizontal gaps
            // are margin on each side of center, and the lower row's top gap is twice that, so
            // with 2dp that is 4dp.
            switch(i){
                case 0:
                    // Only item 0 gets an id, because both lower items anchor BELOW it. If there
                    // is no item 0, their BELOW rule has nothing to refer to.
                    cntView.setId(R.id.beans_store_align);
                    params.addRule(RelativeLayout.LEFT_OF,R.id.center);
                    params.rightMargin = margin;
                    break;
                case 1:
                    params.addRule(RelativeLayout.RIGHT_OF,R.id.center);
                    params.leftMargin = margin;
                    break;
                case 2:
                    params.addRule(RelativeLayout.LEFT_OF,R.id.center);
                    params.addRule(RelativeLayout.BELOW,R.id.beans_store_align);
                    params.topMargin = margin*2;
                    params.rightMargin = margin;
                    break;
                case 3:
                    params.addRule(RelativeLayout.RIGHT_OF,R.id.center);
                    params.addRule(RelativeLayout.BELOW,R.id.beans_store_align);
                    params.topMargin = margin*2;
                    params.leftMargin = margin;
                    break;
                // An index of 4 or more gets no rules, so RelativeLayout puts it at its top-left,
                // over the other items.
                default:
                    break;
            }

            // With a MATCH_PARENT width and LEFT_OF or RIGHT_OF, each item stretches from the
            // parent's edge to the center view.
            cntView.setLayoutParams(params);

            ((ImageView) cntView.findViewById(R.id.level)).setImageResource(com.getImgRes());

            TextView coins = (TextView) cntView.findViewById(R.id.coins);
            coins.setText(StringUtil.formatNumber(com.getCoins()));

            TextView price = (TextView) cntView.findViewById(R.id.price);
            price.setText(com.getPrice());

            View mask = cntView.findViewById(R.id.mask);
            // This is a different view from the one given beans_store_align, so the commodity id
            // does not replace the grid anchor.
            mask.setId(com.getId());
            mask.setOnClickListener(helper);

            relativeLayout.addView(cntView);
        }
        setView(contentView);
        // A null listener means the button only closes the dialog.
        setPositiveButton(R.string.no_thanks, null);
    }

    public AlertDialog showDialog() {
        // Created rather than shown so that the window attributes can be set before the dialog
        // appears.
        dialog = create();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Replaces all existing window flags with only FLAG_DIM_BEHIND.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.9f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Button lookup and styling need the dialog to have been shown first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff989898);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT_BOLD);
        // The helper receives the dialog only through this method.
        helper.setDialog(dialog);
        return dialog;
    }
}
