/*
 * Keeps a snapshot of the image import screen alive while its host is recreated. saveState stores
 * bitmap copies and the slider and purchase values, and the getters hand them back afterwards.
 * Until saveState is first called, every bitmap reads null, every number zero and the flag false.
 */
package com.zalradex.crossstitch.fragment.retained;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Headless fragment kept across configuration changes; it holds the import screen's images and
 * slider values. The activity recycles its bitmaps right after saveState, so copies are kept.
 */
public class ImportRetainFragment extends Fragment {

    private Bitmap orgBmp;
    private Bitmap srcBmp;
    private Bitmap pixelsBmp;
    private float minStitchScale;
    private float maxStitchScale;
    private float stitchScale;
    private int colorCount;
    private float previousStitchScale;
    private int previousColorCount;
    private boolean pendingCoinPurchase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without retaining, this fragment would be destroyed along with its activity and the
        // saved snapshot would be lost on rotation.
        setRetainInstance(true);
    }

    /**
     * Each call replaces all ten values at once. A null bitmap argument is stored as null.
     */
    public void saveState(Bitmap orgBmp, Bitmap srcBmp, float minStitchScale, float maxStitchScale, float stitchScale, int colorCount, float previousStitchScale, int previousColorCount, boolean pendingCoinPurchase, Bitmap pixelsBmp) {
        this.orgBmp = copy(orgBmp);
        this.srcBmp = copy(srcBmp);
        this.pixelsBmp = copy(pixelsBmp);
        this.minStitchScale = minStitchScale;
        this.maxStitchScale = maxStitchScale;
        this.stitchScale = stitchScale;
        this.colorCount = colorCount;
        this.previousStitchScale = previousStitchScale;
        this.previousColorCount = previousColorCount;
        this.pendingCoinPurchase = pendingCoinPurchase;
    }

    /**
     * The copy keeps the source's pixel config and is immutable; null in gives null out.
     */
    private static Bitmap copy(Bitmap bmp) {
        return bmp == null ? null : bmp.copy(bmp.getConfig(), false);
    }

    public Bitmap getOrgBmp() {
        return orgBmp;
    }

    public Bitmap getSrcBmp() {
        return srcBmp;
    }

    public Bitmap getPixelsBmp() {
        return pixelsBmp;
    }

    public float getMinStitchScale() {
        return minStitchScale;
    }

    public float getMaxStitchScale() {
        return maxStitchScale;
    }

    public float getStitchScale() {
        return stitchScale;
    }

    public int getColorCount() {
        return colorCount;
    }

    public float getPreviousStitchScale() {
        return previousStitchScale;
    }

    public int getPreviousColorCount() {
        return previousColorCount;
    }

    public boolean isPendingCoinPurchase() {
        return pendingCoinPurchase;
    }
}
