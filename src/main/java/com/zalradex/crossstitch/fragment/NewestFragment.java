package com.zalradex.crossstitch.fragment;

import com.zalradex.crossstitch.model.Group;
import com.zalradex.crossstitch.service.GroupService;

import java.util.List;

/**
 * The released groups of every category, newest first, as the same cards as CategoryFragment.
 */
public class NewestFragment extends CategoryFragment {

    @Override
    protected List<Group> queryGroupList() {
        return new GroupService().getNewestGroupList();
    }

    /**
     * Public, so code outside the fragment can re-query the whole list or reload one group by its
     * id.
     */
    public void refreshGroupList() {
        initGroupList();
    }

    public void reloadGroup(long groupId) {
        loadGroup(groupId);
    }
}
