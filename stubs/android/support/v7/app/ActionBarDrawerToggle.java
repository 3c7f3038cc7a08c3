// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button toggles the start
// drawer; while the indicator is enabled it shows a plain square icon and an open/close description.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private final ShapeDrawable indicator = new ShapeDrawable(new RectShape());
    private boolean drawerIndicatorEnabled = true;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        int size = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        indicator.setIntrinsicWidth(size);
        indicator.setIntrinsicHeight(size);
        indicator.getPaint().setColor(0xff9e9e9e);
        // The button toggles the drawer even while the indicator is disabled, whereas the support
        // library then leaves the drawer alone.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        // The flag is only recorded here until syncState runs, whereas the support library swaps
        // the icon at once.
        drawerIndicatorEnabled = enable;
    }

    public void syncState() {
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationIcon(indicator);
            toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START)
                    ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
