// Stand-in for the support library's v7 AlertDialog: an android.app.AlertDialog whose own Builder makes it.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * This extends the framework AlertDialog, whereas the support library's v7 AlertDialog extends
 * AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int titleId;
        private int messageId;
        private int positiveTextId;
        private DialogInterface.OnClickListener positiveListener;
        private int negativeTextId;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextId = textId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextId = textId;
            negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            // An id of 0 means no title here, whereas the support library looks the id up at once
            // and 0 fails.
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (messageId != 0) {
                dialog.setMessage(context.getText(messageId));
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveTextId != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getText(positiveTextId), positiveListener);
            }
            if (negativeTextId != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeTextId), negativeListener);
            }
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
