// Stand-in for the support library's ViewCompat: plain calls on android.view.View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }
}
