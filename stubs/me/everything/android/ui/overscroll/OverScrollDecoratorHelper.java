// Stand-in for everything.me's OverScrollDecoratorHelper: the over-scroll bounce is an effect only, so none is added.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;

public class OverScrollDecoratorHelper {
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
    }
}
