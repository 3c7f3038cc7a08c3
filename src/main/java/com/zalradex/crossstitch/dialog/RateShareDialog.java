/*
 * Builds a custom prompt that either asks the user to rate or offers sharing. With isLikeIt true
 * it shows only the like-it message. With false it shows the share header and message, and the
 * positive label depends on isShared. The dialog attaches no listeners of its own: the caller
 * wires both buttons through setOnClickListener and must use the returned AlertDialog to close it,
 * since show() does not keep it.
 */
package com.zalradex.crossstitch.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalradex.crossstitch.R;

public class RateShareDialog extends AlertDialog.Builder {
    private TextView negativeButton;
    private TextView positiveButton;

    public RateShareDialog(Context context, boolean isLikeIt) {
        super(context);
        // The two-argument form always passes isShared false.
        initView(context, isLikeIt, false);
    }

    public RateShareDialog(Context context, boolean isLikeIt, boolean isShared) {
        super(context);
        initView(context, isLikeIt, isShared);
    }

    private void initView(Context context, boolean isLikeIt, boolean isShared) {
        View likeit = LayoutInflater.from(context).inflate(R.layout.rate_share_layout, null);
        positiveButton = (TextView) likeit.findViewById(R.id.pos);
        negativeButton = (TextView) likeit.findViewById(R.id.neg);

        // isShared is read only in the share branch, so it has no effect when isLikeIt is true.
        if (isLikeIt) {
            TextView msgTextView = (TextView) likeit.findViewById(R.id.msg);
            String msg = getContext().getString(R.string.like_it_msg_1);
            msgTextView.setText(msg);
        } else {
            // The header is made visible and given the share image only here, in the share branch.
            likeit.findViewById(R.id.header).setVisibility(View.VISIBLE);
            ((ImageView) likeit.findViewById(R.id.header)).setImageResource(R.drawable.share);
            TextView msgTextView = (TextView) likeit.findViewById(R.id.msg);
            // The fixed number 200 fills the share_msg format.
            String msg = String.format(getContext().getString(R.string.share_msg), 200);
            msgTextView.setText(msg);
            // Once the user has shared, the positive label becomes the acknowledgement text
            // instead of the share action.
            if (isShared)
                positiveButton.setText(R.string.i_know);
            else
                positiveButton.setText(R.string.share);
        }
        setView(likeit);
    }

    /**
     * Both views share one listener, so the caller tells them apart by R.id.pos and R.id.neg. This
     * must be called after construction, when the views already exist.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        positiveButton.setOnClickListener(onClickListener);
        negativeButton.setOnClickListener(onClickListener);
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        // Setting the flags keeps only FLAG_DIM_BEHIND, with a 0.9 dim, before the dialog is
        // shown.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.9f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        return dialog;
    }
}
