// Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout that never collapses and draws its
// expanded title over its children, placed by the expanded gravity above the expanded bottom margin.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence title;
    private int expandedTitleGravity = Gravity.START | Gravity.BOTTOM;
    private int expandedTitleMarginBottom;

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The title, gravity, margins and text appearance in attrs are not read here, unlike the
        // design library, which takes them from XML; the size is fixed at 28sp until setters
        // change it.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        invalidate();
    }

    public void setExpandedTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    /** The layout never collapses here, so the collapsed colour is never shown. */
    public void setCollapsedTitleTextColor(int color) {
    }

    public void setExpandedTitleGravity(int gravity) {
        expandedTitleGravity = gravity;
        invalidate();
    }

    public void setExpandedTitleMarginBottom(int margin) {
        expandedTitleMarginBottom = margin;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (title == null) {
            return;
        }
        String text = title.toString();
        Paint.FontMetricsInt metrics = titlePaint.getFontMetricsInt();
        Rect place = new Rect();
        Gravity.apply(expandedTitleGravity, (int) titlePaint.measureText(text), metrics.descent - metrics.ascent,
                new Rect(0, 0, getWidth(), getHeight() - expandedTitleMarginBottom), place, getLayoutDirection());
        canvas.drawText(text, place.left, place.top - metrics.ascent, titlePaint);
    }
}
