package com.zalradex.crossstitch.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads images into views through Picasso.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * Loads path, an absolute file path or a file:// (also file:///android_asset/) URI, into view.
     * A gs:// path is not downloaded here, so the view keeps what it shows.
     */
    public void load(String path, ImageView view) {
        if (path.startsWith("gs://")) {
            return;
        }
        Picasso picasso = Picasso.with(view.getContext());
        // A leading slash marks a plain file path, which Picasso takes as a File; anything else is
        // passed on as a URI string.
        if (path.startsWith("/")) {
            picasso.load(new File(path)).into(view);
        } else {
            picasso.load(path).into(view);
        }
    }
}
