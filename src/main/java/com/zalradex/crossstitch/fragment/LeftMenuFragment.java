/*
 * Builds MainActivity's drawer. It holds three page items, an add-coins item and one text item per
 * icon ad from MainActivity's IconAdHelper. A page item click is passed to the LeftMenuListener
 * with that item's menu index, and add coins opens CoinsStoreActivity. Any click on these items
 * then closes the drawer. selectedMenu remembers the chosen index, so selectMenu can be called
 * before the views exist and is applied in setupView. The drawer casts its activity to
 * MainActivity, so it must be hosted there.
 */
package com.zalradex.crossstitch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.activity.CoinsStoreActivity;
import com.zalradex.crossstitch.activity.MainActivity;
import com.zalradex.crossstitch.helper.IconAdHelper;
import com.zalradex.crossstitch.util.StringUtil;
import com.zalradex.crossstitch.util.UserDataUtil;

/**
 * MainActivity's drawer: the coin balance, the pages MainActivity switches between and the icon
 * ads.
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Must be set before any page item is clicked, since onClick calls it without a check.
     */
    private LeftMenuListener leftMenuListener;

    private TextView coinsView;

    /**
     * The page items, in the order of FragmentHelper.FRAGMENT_TYPES.
     */
    private View[] pageViews;

    /**
     * Defaults to 0, the main page, until selectMenu is called.
     */
    private int selectedMenu;

    @Override
    public View initView() {
        View view = layoutInflater.inflate(R.layout.fragment_left_menu, null);
        coinsView = (TextView) view.findViewById(R.id.coins);
        // Same order as FragmentHelper.FRAGMENT_TYPES: home, my works, gallery.
        pageViews = new View[]{view.findViewById(R.id.menu_home), view.findViewById(R.id.menu_my_work),
                view.findViewById(R.id.menu_gallery)};
        for (View pageView : pageViews) {
            pageView.setOnClickListener(this);
        }
        view.findViewById(R.id.add_coins).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    public void setupView() {
        LinearLayout iconAdsLayout = (LinearLayout) getView().findViewById(R.id.icon_ads);
        final IconAdHelper iconAdHelper = ((MainActivity) getActivity()).getIconAdHelper();
        // One item per ad. The loop index is copied to a final local so each listener launches its
        // own ad.
        for (int i = 0; i < iconAdHelper.getCount(); i++) {
            final int position = i;
            TextView adView = new TextView(getActivity(), null, 0, R.style.MenuItem);
            // The ad's package string is shown as the item's label.
            adView.setText(iconAdHelper.getAd(i).getPkg());
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconAdHelper.launchAd(getActivity(), position);
                }
            });
            iconAdsLayout.addView(adView);
        }
        updateCoinsView();
        // Applies a selection made before the views existed.
        selectMenu(selectedMenu);
    }

    /**
     * The balance may have changed in another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCoinsView();
    }

    public void setLeftMenuListener(LeftMenuListener leftMenuListener) {
        this.leftMenuListener = leftMenuListener;
    }

    /**
     * Also called before the menu has its views; it then shows the balance once they are made.
     */
    public void updateCoinsView() {
        // coinsView is null until initView has run.
        if (coinsView != null) {
            coinsView.setText(StringUtil.formatNumber(UserDataUtil.getCoins()));
        }
    }

    /**
     * Marks the item of the page shown.
     */
    public void selectMenu(int menuIndex) {
        selectedMenu = menuIndex;
        if (pageViews != null) {
            for (int i = 0; i < pageViews.length; i++) {
                // Example: menuIndex 2 colours only the gallery item blue and the other two items
                // dark.
                int color = FragmentHelper.FRAGMENT_TYPES[i] == menuIndex ? R.color.blue : R.color.text_dark;
                ((TextView) pageViews[i]).setTextColor(getResources().getColor(color));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        for (int i = 0; i < pageViews.length; i++) {
            if (v == pageViews[i]) {
                // Reports the index of the page item that was clicked.
                leftMenuListener.onMenuClick(FragmentHelper.FRAGMENT_TYPES[i]);
            }
        }
        switch (v.getId()) {
            case R.id.add_coins:
                Intent intent = new Intent(activity, CoinsStoreActivity.class);
                // CoinsStoreActivity receives "slider" set to true when opened from the drawer.
                intent.putExtra("slider", true);
                startActivity(intent);
                break;
        }
        ((MainActivity) activity).closeLeftMenu();
    }

    public interface LeftMenuListener {
        /**
         * Shows the page of this menu index, a value of FragmentHelper.FRAGMENT_TYPES.
         */
        void onMenuClick(int menuIndex);
    }
}
