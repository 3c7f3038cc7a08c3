// Stand-in for lsjwzh's RecyclerViewPager: a horizontal RecyclerView (the v7 stand-in) that, when a scroll ends,
// takes the page nearest its centre as the current page and scrolls it toward the centre, as far as the list can
// scroll (the first and last pages rest at the ends).
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    private int currentPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int centre = getWidth() / 2;
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(centreOf(child) - centre) < Math.abs(centreOf(nearest) - centre)) {
                nearest = child;
            }
        }
        currentPosition = getChildAdapterPosition(nearest);
        int dx = centreOf(nearest) - centre;
        if (dx != 0 && canScrollHorizontally(dx)) {
            smoothScrollBy(dx, 0);
        }
    }

    private static int centreOf(View child) {
        return (child.getLeft() + child.getRight()) / 2;
    }
}
