// Stand-in for Facebook Audience Network's RewardedVideoAd: never loads, never shows; a load reports onError to its
// listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener adListener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        RewardedVideoAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, new AdError()));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
