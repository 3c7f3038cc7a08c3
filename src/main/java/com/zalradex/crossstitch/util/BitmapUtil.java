package com.zalradex.crossstitch.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapUtil {

    /**
     * A new bitmap of the tile's size: the tile multiplied by color, so its shading and alpha stay.
     * The tile itself is left as it is.
     */
    public static Bitmap tintColor(Bitmap tile, int color) {
        // ARGB_8888 whatever the tile's config, so the result always has alpha.
        Bitmap result = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // MULTIPLY scales each channel by color's: a 0x808080 pixel tinted 0xFF0000 gives about
        // 0x800000, white takes color exactly, black stays black, and an opaque color keeps the
        // tile's alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        new Canvas(result).drawBitmap(tile, 0, 0, paint);
        return result;
    }

    /**
     * The image as an opaque ARGB_8888 bitmap of the same size, translucent pixels laid on white,
     * so that transparency does not count as colours of its own.
     */
    public static Bitmap convert(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int a = Color.alpha(pixels[i]);
            // Blends over white: channel = (c*a + 255*(255-a)) / 255. With a = 0 it is 255, with a
            // = 255 it is c, with a = 128 and c = 0 it is 127.
            int white = 255 * (255 - a);
            // Color.rgb sets alpha to 255, so every result pixel is opaque.
            pixels[i] = Color.rgb((Color.red(pixels[i]) * a + white) / 255,
                    (Color.green(pixels[i]) * a + white) / 255, (Color.blue(pixels[i]) * a + white) / 255);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The thread-ball image base tinted with color, its corners rounded by radius. It is drawn into
     * reuse when that is a live bitmap of base's size, else into a new bitmap; base is never
     * returned.
     */
    public static Bitmap createRoundColorBitmap(Bitmap base, Bitmap reuse, int color, float radius) {
        Bitmap result = reuse;
        // A recycled bitmap cannot be drawn on and one of another size would not match base, so
        // either is replaced; callers must use the returned bitmap, which may not be reuse.
        if (result == null || result.isRecycled() || result.getWidth() != base.getWidth() || result.getHeight() != base.getHeight()) {
            result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Clears the previous drawing of a reused bitmap; SRC_IN below keeps only where the
        // destination has alpha, so old pixels would act as part of the mask.
        result.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque, anti-aliased rounded rectangle is the mask; the transfer mode is set only
        // after it, so the rect itself draws normally.
        canvas.drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
        // SRC_IN keeps base only inside the rect, with the rect's alpha, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(base, 0, 0, paint);
        return result;
    }
}
