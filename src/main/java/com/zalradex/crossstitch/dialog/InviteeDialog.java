/*
 * Builds a custom dialog that tells an invited user how many coins they receive, filling the
 * banner, price and second message with AppConfig.invitee_coins after Init.initInviteConfig runs.
 * A caller then sets the invitee's name and, optionally, a positive listener before calling
 * show(). show() keeps the dialog it creates so that onClick can forward the press and then
 * dismiss it.
 */
package com.zalradex.crossstitch.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

public class InviteeDialog extends AlertDialog.Builder implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private DialogInterface.OnClickListener positiveListener;
    private TextView msgView;
    public InviteeDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Runs before every AppConfig.invitee_coins read below, so those reads happen after it.
        Init.initInviteConfig();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params in the XML are not applied;
        // setView then hosts the whole view.
        View content = inflater.inflate(R.layout.dialog_invitee ,null);
        ((TextView) content.findViewById(R.id.banner)).setText("+"+AppConfig.invitee_coins);
        msgView = (TextView) content.findViewById(R.id.msg_1);
        ((TextView) content.findViewById(R.id.price)).setText("+"+AppConfig.invitee_coins);
        content.findViewById(R.id.positive).setOnClickListener(this);
        ((TextView) content.findViewById(R.id.msg_2)).setText(String.format(
                getContext().getString(R.string.invited_msg_2),AppConfig.invitee_coins));
        setView(content);
    }

    public void setInviteeName(String name) {
        String msgLeft = getContext().getString(R.string.invited_msg_1_l);
        SpannableString sp = new SpannableString(msgLeft + name +
                getContext().getString(R.string.invited_msg_1_r));
        // The bold span covers exactly the name: with a left part 5 chars long and name "Ann", it
        // spans 5 to 8. Text inserted at its start joins the span, but text at its end does not.
        sp.setSpan(new StyleSpan(Typeface.BOLD), msgLeft.length(), msgLeft.length() + name.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        msgView.setText(sp);
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public AlertDialog show() {
        // The stored dialog is what onClick passes to the listener and dismisses.
        dialog = super.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the positive view gets this listener in init, so this check picks out the one
        // expected click and reports it as BUTTON_POSITIVE.
        if(v.getId()==R.id.positive){
            if(positiveListener!=null)
                positiveListener.onClick(dialog,AlertDialog.BUTTON_POSITIVE);
        }
        // Dismisses whether or not a listener was set.
        dialog.dismiss();
    }
}
