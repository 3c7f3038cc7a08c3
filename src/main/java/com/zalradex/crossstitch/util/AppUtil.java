/*
 * Reads package version data and the debuggable flag through the platform's package APIs, and
 * builds preview bitmaps sized to the screen width. The version getters catch every exception and
 * return 0 or "" instead, so a missing package never throws to the caller. createWorkPreview
 * passes the Work's fill-bitmap path to createScaledPreview, which paints a drawable resource and
 * then the decoded file onto one new ARGB_8888 bitmap.
 */
package com.zalradex.crossstitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.model.Work;

public class AppUtil {
    /**
     * getPackageInfo throws when no such package is installed; the catch turns that into 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the flag from this app's own ApplicationInfo rather than querying a package by name.
     */
    public static boolean isDebuggable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * work must be non-null, and its getFillBitmap value is used as a file path.
     */
    public static Bitmap createWorkPreview(Activity activity, Work work) {
        return createScaledPreview(activity, work.getFillBitmap());
    }

    // Draws the background and then the image at the given path, both scaled to the screen width.
    public static Bitmap createScaledPreview(Activity activity, String path) {
        Point size = new Point();
        // Only size.x, the display width in pixels, is used from here on.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        // Keeps the background's aspect ratio at screen width, e.g. width 1080 and a 540x960
        // resource give a 1080x1920 target; anything below the result's height is clipped by the
        // canvas.
        Rect dst = new Rect(0, 0, size.x, size.x * bg.getHeight() / bg.getWidth());
        // path must name a decodable image, because decodeFile returns null otherwise.
        Bitmap image = BitmapFactory.decodeFile(path);
        // Height follows the image's aspect ratio, e.g. width 1080 and a 200x100 image give a
        // 1080x540 result.
        Bitmap result = Bitmap.createBitmap(size.x, size.x * image.getHeight() / image.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background is drawn first so that the image is painted over it, and the background
        // shows only through transparent image pixels.
        canvas.drawBitmap(bg, src, dst, paint);
        // The rects are reused so that the image is stretched over the whole result.
        src.set(0, 0, image.getWidth(), image.getHeight());
        dst.set(0, 0, result.getWidth(), result.getHeight());
        canvas.drawBitmap(image, src, dst, paint);
        return result;
    }
}
