// Stand-in for the Google Mobile Ads AdSize: only the smart banner, as wide as the screen and 32, 50 or 90 dp high
// by the screen height (up to 400 dp, up to 720 dp, above).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    public int getWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        return Math.round((screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90) * metrics.density);
    }
}
