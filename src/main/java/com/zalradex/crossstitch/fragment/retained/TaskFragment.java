package com.zalradex.crossstitch.fragment.retained;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalradex.crossstitch.helper.FirebaseHelper;
import com.zalradex.crossstitch.helper.IconAdHelper;

/**
 * Headless fragment kept across configuration changes: it holds MainActivity's helpers, and its
 * presence tells MainActivity that the start-up work was already done.
 */
public class TaskFragment extends Fragment {

    private IconAdHelper iconAdHelper;

    private FirebaseHelper firebaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and the helpers it holds through configuration changes, so they are
        // not rebuilt on rotation.
        setRetainInstance(true);
    }

    /**
     * A retained fragment is destroyed only when its activity really finishes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper may never have been set; only iconAdHelper is released here.
        if (iconAdHelper != null) {
            iconAdHelper.release();
        }
    }

    public IconAdHelper getIconAdHelper() {
        return iconAdHelper;
    }

    public void setIconAdHelper(IconAdHelper iconAdHelper) {
        this.iconAdHelper = iconAdHelper;
    }

    public FirebaseHelper getFirebaseHelper() {
        return firebaseHelper;
    }

    public void setFirebaseHelper(FirebaseHelper firebaseHelper) {
        this.firebaseHelper = firebaseHelper;
    }
}
