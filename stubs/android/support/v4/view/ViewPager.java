// Stand-in for the support library's v4 ViewPager: hands on to the framework's com.android.internal.widget.ViewPager.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The framework pager keeps a single listener, so a new one replaces the last. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }
}
