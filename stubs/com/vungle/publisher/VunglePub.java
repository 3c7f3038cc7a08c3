// Stand-in for Vungle's VunglePub: initialises, but no placement ever becomes playable; a load reports
// onAdAvailabilityUpdate(false) and a play onUnableToPlayAd to its event listeners, on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final AdConfig globalAdConfig = new AdConfig();
    private boolean initialized;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * appId and placements are ignored, so onSuccess is posted whatever they hold.
     */
    public void init(Context context, String appId, String[] placements, VungleInitListener initListener) {
        initialized = true;
        handler.post(initListener::onSuccess);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void loadAd(String placementId) {
        for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
            handler.post(() -> listener.onAdAvailabilityUpdate(placementId, false));
        }
    }

    public boolean isAdPlayable(String placementId) {
        return false;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * config is ignored; every listener set at the time of the call gets the failure.
     */
    public void playAd(String placementId, AdConfig config) {
        for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
            handler.post(() -> listener.onUnableToPlayAd(placementId, "no ad"));
        }
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
