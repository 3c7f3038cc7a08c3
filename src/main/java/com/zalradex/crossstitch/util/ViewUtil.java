package com.zalradex.crossstitch.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtil {

    /**
     * Whether a portrait screen is tall enough for the subscribe dialog.
     */
    public static boolean canShowPortraitDialog(Activity activity) {
        // screenHeightDp follows the current orientation, so this is only meaningful while
        // portrait.
        return activity.getResources().getConfiguration().screenHeightDp >= 560;
    }

    /**
     * Whether the screen is large enough (a tablet) for the subscribe dialog in any orientation.
     */
    public static boolean canShowDialog(Activity activity) {
        // smallestScreenWidthDp does not change with rotation, so the answer holds in either
        // orientation.
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the event, in the view's own coordinates as onTouchEvent gets it, lies inside the
     * view.
     */
    public static boolean isTouchInView(View view, MotionEvent event) {
        // The right and bottom edges are exclusive: an x equal to the width is outside.
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }
}
