// Stand-in for the design library's Snackbar: a bar at the bottom of the nearest CoordinatorLayout or content
// frame (else the root) showing its text in the TextView with the app's id snackbar_text, removed after a while.
package android.support.design.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final FrameLayout parent;
    private final FrameLayout view;
    private final int duration;

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("snackbar_text", "id", context.getPackageName()));
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        view = new FrameLayout(context);
        view.setBackgroundColor(0xff323232);
        view.addView(textView);
    }

    public static Snackbar make(View view, int resId, int duration) {
        View parent = view;
        while (!(parent instanceof CoordinatorLayout) && parent.getId() != android.R.id.content
                && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
        }
        return new Snackbar((FrameLayout) parent, view.getResources().getText(resId), duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration of zero or below is removed after 1500 ms here, whereas the design library
        // keeps LENGTH_INDEFINITE shown until it is dismissed.
        parent.postDelayed(() -> parent.removeView(view), duration > 0 ? duration : 1500);
    }
}
