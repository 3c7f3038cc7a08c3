package com.zalradex.crossstitch.fragment;

import android.view.View;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.activity.MainActivity;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.CrossStitchService;
import com.zalradex.crossstitch.service.WorkService;

import java.util.List;

/**
 * The works the user has started or imported, newest first, drawn and opened as the free works;
 * their more menu can also delete a work.
 */
public class MyWorkFragment extends FreeFragment {

    /**
     * A page of MainActivity's left menu brings its own toolbar; ContainActivity has one.
     */
    @Override
    protected boolean needToolBar() {
        return getActivity() instanceof MainActivity;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.my_work);
    }

    @Override
    protected List<Work> queryWorkList() {
        return new WorkService().getMyWorkList();
    }

    /**
     * Overridden empty, so whatever FreeFragment would put into the more layout is not set up on
     * this page.
     */
    @Override
    protected void setupMoreMenu(View moreLayout) {
    }

    /**
     * Deletes the work with its links and its saved board.
     */
    @Override
    protected void deleteWork(int position) {
        // position indexes workList as it is shown; the work is read before its rows are deleted.
        Work work = workList.get(position);
        new WorkService().delete(work);
        // A work without a crossStitchId has no saved board, so only WorkService's delete runs for
        // it.
        if (work.getCrossStitchId() != null) {
            new CrossStitchService().remove(work.getCrossStitchId());
        }
    }
}
