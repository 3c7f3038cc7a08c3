package com.zalradex.crossstitch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.model.Category;
import com.zalradex.crossstitch.service.CategoryService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MainActivity's main page: its own toolbar and a row of tabs, the newest groups, the free
 * pictures and one CategoryFragment per category, each tab showing its page.
 */
public class MainFragment extends BaseFragment {

    private LinearLayout tabLayout;

    private NewestFragment newestFragment;

    private FreeFragment freeFragment;

    /**
     * The category pages by category row id.
     */
    private Map<Long, CategoryFragment> cateFragments = new LinkedHashMap<>();

    /**
     * All pages, in the order of their tabs.
     */
    private List<BaseFragment> pages = new ArrayList<>();

    @Override
    public View initView() {
        View view = layoutInflater.inflate(R.layout.fragment_main, null);
        tabLayout = (LinearLayout) view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.app_name);
    }

    @Override
    public void setupView() {
        // Tab order: newest at 0, free at 1, then the categories in list order. selectPage(0)
        // shows the newest page.
        newestFragment = (NewestFragment) addPage("newest", new NewestFragment(), getString(R.string.newest));
        freeFragment = (FreeFragment) addPage("free", new FreeFragment(), getString(R.string.free_));
        for (Category category : new CategoryService().getCategoryList()) {
            addCateFragment(category.getId());
        }
        selectPage(0);
    }

    /**
     * Adds the tab and page of a category that has none yet.
     */
    public void addCateFragment(long cateId) {
        // A second call for the same category adds nothing.
        if (cateFragments.containsKey(cateId)) {
            return;
        }
        CategoryFragment fragment = new CategoryFragment();
        Bundle b = new Bundle();
        b.putLong("id", cateId);
        fragment.setArguments(b);
        String title = new CategoryService().load(cateId).getLocalName(getActivity());
        // The tag holds the category id, so a page kept across a restart is found again by
        // addPage.
        cateFragments.put(cateId, (CategoryFragment) addPage("category_" + cateId, fragment, title));
    }

    /**
     * Adds a page, hidden, and its tab. A page the fragment manager kept from before a restart is
     * taken instead of the new one.
     */
    private BaseFragment addPage(String tag, BaseFragment fragment, String title) {
        // Reusing the kept page stops a second copy from being added under the same tag.
        BaseFragment page = (BaseFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            page = fragment;
            getChildFragmentManager().beginTransaction().add(R.id.pages, page, tag).hide(page).commit();
        }
        // The tab's index is its place in pages. Tabs and pages are appended together, so
        // tabLayout child i is page i.
        final int index = pages.size();
        pages.add(page);

        TextView tab = (TextView) layoutInflater.inflate(R.layout.item_tab, tabLayout, false);
        tab.setText(title);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(index);
            }
        });
        tabLayout.addView(tab);
        return page;
    }

    private void selectPage(int index) {
        for (int i = 0; i < pages.size(); i++) {
            tabLayout.getChildAt(i).setAlpha(i == index ? 1f : 0.5f);
            if (i == index) {
                // Each page is shown or hidden in a transaction of its own.
                getChildFragmentManager().beginTransaction().show(pages.get(i)).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(pages.get(i)).commit();
            }
        }
    }

    public Set<Long> getCateFragmentIdSet() {
        // A view backed by the map, so it reflects categories added later.
        return cateFragments.keySet();
    }

    public CategoryFragment getCateFragmentById(long cateId) {
        // Null for a category that has no page.
        return cateFragments.get(cateId);
    }

    public NewestFragment getNewestFragment() {
        return newestFragment;
    }

    public FreeFragment getFreeFragment() {
        return freeFragment;
    }

    /**
     * Redraws the lock state of every group page, e.g. after subscribing.
     */
    public void refresh() {
        for (BaseFragment page : pages) {
            // Only pages attached to the fragment manager are read again.
            if (page instanceof CategoryFragment && page.isAdded()) {
                ((CategoryFragment) page).initGroupList();
            }
        }
    }
}
