// Stand-in for the support library's DrawerLayout: a FrameLayout whose child with a start/end layout_gravity is a
// drawer, hidden until opened (at once, without a slide), telling its DrawerListeners.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private static final int STATE_IDLE = 0;

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    private int side(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int side = side(((LayoutParams) child.getLayoutParams()).gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(((LayoutParams) child.getLayoutParams()).gravity) == side(gravity)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(INVISIBLE);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /**
     * With no drawer on that side nothing happens here, and closeDrawer behaves the same way,
     * whereas the support library throws IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerSlide(drawer, 1f);
                listener.onDrawerOpened(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    public void closeDrawer(int gravity) {
        closeDrawer(gravity, true);
    }

    /** Closes at once whether animated or not. */
    public void closeDrawer(int gravity, boolean animate) {
        closeDrawer(findDrawer(gravity));
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                closeDrawer(getChildAt(i));
            }
        }
    }

    private void closeDrawer(View drawer) {
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(INVISIBLE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerSlide(drawer, 0f);
                listener.onDrawerClosed(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }
}
