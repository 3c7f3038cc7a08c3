/*
 * Shows the inviting user a dialog about the coins they earned for an invite. setContent picks one
 * of two message formats by comparing price with AppConfig.inviter_coins, bolds the name at the
 * front and puts "+price" in the banner. show() stores the dialog so the cancel view can dismiss
 * it.
 */
package com.zalradex.crossstitch.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.util.Init;

public class InviterDialog extends AlertDialog.Builder implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private TextView msgView,bannerView;
    public InviterDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        Init.initInviteConfig();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.dialog_inviter ,null);
        bannerView = (TextView) content.findViewById(R.id.banner);
        msgView = (TextView) content.findViewById(R.id.msg);
        content.findViewById(R.id.cancel).setOnClickListener(this);
        setView(content);
    }

    public void setContent(String name, int price) {
        // A strict comparison: with inviter_coins 100, a price of 150 uses inviter_msg_2, while a
        // price of 100 still uses inviter_msg_1.
        String msgFormat = getContext().getString(price>AppConfig.inviter_coins?R.string.inviter_msg_2:R.string.inviter_msg_1);
        SpannableString sp = new SpannableString(name + String.format(msgFormat,price));
        // The name is the prefix of the text, so the bold range runs from 0 to the name's length.
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        msgView.setText(sp);
        bannerView.setText("+"+price);
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered, and any click on it simply dismisses.
        dialog.dismiss();
    }
}
