package com.zalradex.crossstitch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

    /**
     * Opens the store page of packageName in the Play Store app, or in the browser when no app
     * takes the market link.
     */
    public static void goMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }
}
