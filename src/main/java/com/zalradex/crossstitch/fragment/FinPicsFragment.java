package com.zalradex.crossstitch.fragment;

import android.view.View;

import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.activity.MainActivity;
import com.zalradex.crossstitch.model.Gallery;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.GalleryService;
import com.zalradex.crossstitch.service.WorkService;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished pictures, newest first, each shown by its finished work; their more menu shares,
 * saves or deletes the picture.
 */
public class FinPicsFragment extends FreeFragment {

    /**
     * The gallery row of each work in workList, at the same position.
     */
    private List<Gallery> galleryList = new ArrayList<>();

    /**
     * A page of MainActivity's left menu brings its own toolbar; ContainActivity has one.
     */
    @Override
    protected boolean needToolBar() {
        return getActivity() instanceof MainActivity;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.menu_gallery);
    }

    @Override
    protected List<Work> queryWorkList() {
        // Rebuilt together with the works, so galleryList and workList keep the same positions.
        galleryList = new ArrayList<>();
        List<Work> works = new ArrayList<>();
        WorkService workService = new WorkService();
        for (Gallery gallery : new GalleryService().getGalleryList()) {
            Work work = workService.getWorkByUuid(gallery.getUniqueid());
            // A picture whose finished work was deleted has nothing left to show.
            if (work != null) {
                galleryList.add(gallery);
                works.add(work);
            }
        }
        return works;
    }

    @Override
    protected void setupMoreMenu(View moreLayout) {
        // Unlike the free page, this menu keeps delete and hides new copy.
        moreLayout.findViewById(R.id.more_new).setVisibility(View.GONE);
    }

    @Override
    protected void deleteWork(int position) {
        // Removes at the same position that FreeFragment then removes from workList, keeping both
        // lists aligned.
        new GalleryService().deleteGallery(galleryList.remove(position));
    }
}
