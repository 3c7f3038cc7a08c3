// Stand-in for nereo's MultiImageSelector: starts the MultiImageSelectorActivity stand-in, which always picks a
// single image and offers no camera.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
