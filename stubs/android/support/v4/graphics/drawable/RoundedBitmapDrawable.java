// Stand-in for the support library's RoundedBitmapDrawable: draws its bitmap over its bounds, or as a circle when circular.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Resources res;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.res = res;
        this.bitmap = bitmap;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF dst = new RectF(getBounds());
        if (circular) {
            // the largest centred circle that fits the bounds
            float r = Math.min(dst.width(), dst.height()) / 2;
            dst.set(dst.centerX() - r, dst.centerY() - r, dst.centerX() + r, dst.centerY() + r);
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
        if (circular) {
            canvas.drawOval(dst, paint);
        } else {
            canvas.drawRect(dst, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getScaledWidth(res.getDisplayMetrics());
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getScaledHeight(res.getDisplayMetrics());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent here, whereas the support library reports opaque for a filled,
        // non-circular bitmap without alpha drawn at full paint alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
