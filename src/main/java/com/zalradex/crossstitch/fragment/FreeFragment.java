/*
 * Shows a list of works in a staggered grid, two columns in portrait and three otherwise. Each
 * cell is sized from the display width and the work's aspect. queryWorkList supplies the works,
 * and load rereads them on every onResume. Subclasses override queryWorkList, setupMoreMenu and
 * deleteWork to list other works and change the more menu. A tap opens the work for stitching. The
 * more button of a stitched work opens a popup to make a new copy, share, save or delete. load
 * notifies the adapter created in setupView, so setupView must have run before the first onResume.
 */
package com.zalradex.crossstitch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalradex.crossstitch.AppStaticField;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.activity.BaseActivity;
import com.zalradex.crossstitch.activity.ContainActivity;
import com.zalradex.crossstitch.activity.CrossStitchActivity;
import com.zalradex.crossstitch.activity.MainActivity;
import com.zalradex.crossstitch.activity.ShareActivity;
import com.zalradex.crossstitch.activity.TipsActivity;
import com.zalradex.crossstitch.dialog.RateShareDialog;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.GroupService;
import com.zalradex.crossstitch.service.WorkService;
import com.zalradex.crossstitch.util.AppUtil;
import com.zalradex.crossstitch.util.FileUtil;
import com.zalradex.crossstitch.util.PermissionsUtil;
import com.zalradex.crossstitch.util.SharedPreferencesUtil;
import com.zalradex.crossstitch.view.ScaleCardView;
import com.zalradex.crossstitch.view.WorkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The works of the free group in a grid, drawn as GroupActivity draws works. A tap opens a work for
 * stitching; the more menu of a stitched work makes a new copy, shares it or saves it to the album.
 * MyWorkFragment and FinPicsFragment list their works the same way.
 */
public class FreeFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private WorkAdapter workAdapter;

    /**
     * Positions in this list are the adapter positions that holders and the more menu use. load
     * replaces the whole list, and deleting from it is followed by a full notify.
     */
    protected List<Work> workList = new ArrayList<>();

    /**
     * Pixel size of 2dp. It is used on each side of every cell and of the list.
     */
    private int padding;

    /**
     * Side of a cell's picture area in pixels, padding excluded. It is computed once in setupView
     * from the display width.
     */
    private int itemSize;

    /**
     * The small, middle and large icons mark a work's stitch count next to its size label.
     */
    private Drawable smallIcon;

    private Drawable middleIcon;

    private Drawable largeIcon;

    @Override
    public View initView() {
        View view = layoutInflater.inflate(R.layout.fragment_works, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // needToolBar decides whether the layout's own toolbar shows, so a subclass returning true
        // gets it.
        view.findViewById(R.id.tool_bar).setVisibility(needToolBar() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shown in ContainActivity or in MainFragment, which have a toolbar of their own.
     */
    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    public void setupView() {
        smallIcon = getResources().getDrawable(R.drawable.ic_s);
        middleIcon = getResources().getDrawable(R.drawable.ic_mid);
        largeIcon = getResources().getDrawable(R.drawable.ic_l);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets its
        // intrinsic size here.
        smallIcon.setBounds(0, 0, smallIcon.getIntrinsicWidth(), smallIcon.getIntrinsicHeight());
        middleIcon.setBounds(0, 0, middleIcon.getIntrinsicWidth(), middleIcon.getIntrinsicHeight());
        largeIcon.setBounds(0, 0, largeIcon.getIntrinsicWidth(), largeIcon.getIntrinsicHeight());
        padding = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Example: a display 1080 px wide in portrait with padding 4 px gives (1080 - 8) / 2 - 8 =
        // 528 px.
        int columnCount = ((BaseActivity) getActivity()).isPortrait() ? 2 : 3;
        // Square cell side inside the list's padding, as in GroupActivity.
        itemSize = (point.x - padding * 2) / columnCount - padding * 2;

        // A staggered grid lets cells of different heights pack tightly within each column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
        workAdapter = new WorkAdapter();
        recyclerView.setAdapter(workAdapter);
    }

    /**
     * Stitching changes the works, so they are read again whenever the page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so it depends on workAdapter already existing.
        load(0);
    }

    /**
     * Reads the works again.
     */
    public void load(int flag) {
        // A subclass's queryWorkList may rebuild its own lists as it reads, so it runs before the
        // adapter is notified.
        workList = queryWorkList();
        workAdapter.notifyDataSetChanged();
    }

    protected List<Work> queryWorkList() {
        // Lists the works whose group id is the free group's row id.
        return new WorkService().getWorkListByGid(new GroupService().getFreeGroup().getId());
    }

    /**
     * The more menu of this page: all but delete, as in GroupActivity.
     */
    protected void setupMoreMenu(View moreLayout) {
        // Subclasses hide other items instead, as FinPicsFragment hides more_new.
        moreLayout.findViewById(R.id.more_delete).setVisibility(View.GONE);
    }

    /**
     * Removes the work at this position from what the page keeps; the list drops it afterwards.
     */
    protected void deleteWork(int position) {
    }

    /**
     * Opens the work for stitching, through the tips the first time.
     */
    private void openWork(Work work) {
        Intent intent;
        // The flag is cleared and stored under "first_tip" before starting the activity, so only
        // the first opening goes through TipsActivity.
        if (AppStaticField.first_tip) {
            AppStaticField.first_tip = false;
            SharedPreferencesUtil.putBoolean(getActivity(), "first_tip", AppStaticField.first_tip);
            intent = new Intent(getActivity(), TipsActivity.class);
            intent.putExtra("first", true);
        } else {
            intent = new Intent(getActivity(), CrossStitchActivity.class);
        }
        // TipsActivity and CrossStitchActivity both receive the work's wid under "id".
        intent.putExtra("id", work.getWid());
        startActivity(intent);
    }

    /**
     * Starts a new copy of the work, in the group that holds it.
     */
    private void newCopy(Work work) {
        Intent intent = new Intent(getActivity(), CrossStitchActivity.class);
        intent.putExtra("id", work.getWid());
        intent.putExtra("new", true);
        // -1 means no group holds the work. No "g_id" extra is sent then.
        int groupUniqueid = new WorkService().getGroupUniqueidByWorkId(work.getWid());
        if (groupUniqueid != -1) {
            // Turns the group's uniqueid into the row id passed as "g_id".
            intent.putExtra("g_id", new GroupService().loadGroupByUniqueid(groupUniqueid).getId());
        }
        startActivity(intent);
    }

    /**
     * A finished work is shared; otherwise the share prompt offers to finish it first.
     */
    private void shareWork(final Work work) {
        // isFinished is an int flag, and only 1 counts as finished.
        if (work.isFinished() == 1) {
            Intent intent = new Intent(getActivity(), ShareActivity.class);
            // ShareActivity receives both the work's uniqueid and its wid.
            intent.putExtra("id", work.getUniqueid());
            intent.putExtra("wid", work.getWid());
            startActivity(intent);
        } else {
            final RateShareDialog rateShareDialog = new RateShareDialog(getActivity(), false, false);
            // show returns the dialog, so the listener below can dismiss it.
            final AlertDialog alertDialog = rateShareDialog.show();
            rateShareDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the pos button opens the work for stitching; any button dismisses the
                    // prompt.
                    if (v.getId() == R.id.pos) {
                        Intent intent = new Intent(getActivity(), CrossStitchActivity.class);
                        intent.putExtra("id", work.getWid());
                        startActivity(intent);
                    }
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Saves the work's preview to the album at once when storage may be written; otherwise the
     * host keeps it and saves it when the permission (request 609) is granted.
     */
    private void saveWork(Work work) {
        Activity activity = getActivity();
        if (PermissionsUtil.checkWriteStoragePermission(activity)) {
            // The preview bitmap is built from the work and saved at once; the snackbar then
            // confirms.
            FileUtil.save(activity, AppUtil.createWorkPreview(activity, work), true);
            Snackbar snackbar = Snackbar.make(getView(), R.string.save_to_album, Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(0xFF2B262D);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
            snackbar.show();
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).workBmp = AppUtil.createWorkPreview(activity, work);
        } else {
            ((ContainActivity) activity).workBmp = AppUtil.createWorkPreview(activity, work);
        }
    }

    private void showMoreMenu(View moreView, final int position) {
        // Inflated anew for each tap, so setupMoreMenu's hidden items apply to this popup only.
        ScaleCardView moreLayout = (ScaleCardView) layoutInflater.inflate(R.layout.more_popup_layout, null);
        setupMoreMenu(moreLayout);
        final PopupWindow popupWindow = new PopupWindow(moreLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener popupItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the menu opens and read again on click, after any
                // reload in between.
                Work work = workList.get(position);
                switch (v.getId()) {
                    case R.id.more_new:
                        newCopy(work);
                        break;
                    case R.id.more_share:
                        shareWork(work);
                        break;
                    case R.id.more_save:
                        saveWork(work);
                        break;
                    case R.id.more_delete:
                        // The subclass drops its own entry first, then the shared list drops the
                        // work. This keeps the two lists aligned by position.
                        deleteWork(position);
                        workList.remove(position);
                        // A full notify, because the positions after the removed work shift and
                        // each holder stores its position.
                        workAdapter.notifyDataSetChanged();
                        break;
                }
                popupWindow.dismiss();
            }
        };
        moreLayout.findViewById(R.id.more_new).setOnClickListener(popupItemClickListener);
        moreLayout.findViewById(R.id.more_share).setOnClickListener(popupItemClickListener);
        moreLayout.findViewById(R.id.more_save).setOnClickListener(popupItemClickListener);
        moreLayout.findViewById(R.id.more_delete).setOnClickListener(popupItemClickListener);

        popupWindow.setOutsideTouchable(true);
        // The popup gets a background so that setOutsideTouchable lets taps outside dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // -1 selects the default window animation for the popup.
        popupWindow.setAnimationStyle(-1);
        // The four-row popup drops down over the button where there is room below it, else it
        // opens upward.
        int[] location = new int[2];
        moreView.getLocationInWindow(location);
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // Four rows of 48dp each.
        int popupTotalHeight = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
        // Example: a 1920 px display, the button at y 1500 and 100 px high leaves 320 px below it.
        // A popup of 576 px does not fit, so the offset -576 puts the popup's bottom at the
        // button's bottom.
        if (point.y - location[1] - moreView.getHeight() > popupTotalHeight) {
            // With enough room, the offset -height puts the popup's top at the button's top.
            popupWindow.showAsDropDown(moreView, 0, -moreView.getHeight());
        } else {
            popupWindow.showAsDropDown(moreView, 0, -popupTotalHeight);
        }
    }

    private class WorkAdapter extends RecyclerView.Adapter<WorkViewHolder> {

        @Override
        public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WorkViewHolder(layoutInflater.inflate(R.layout.layout_imageview, parent, false));
        }

        @Override
        public void onBindViewHolder(WorkViewHolder holder, int position) {
            // The holder reads its work from workList by this position.
            holder.onBind(position);
        }

        @Override
        public int getItemCount() {
            return workList.size();
        }
    }

    private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WorkImageView workImgView;
        private ImageView picthread;
        private TextView sizeTextView;
        private View moreBtn;
        /**
         * Adapter position at the last bind. Clicks use it to find the work and to open the menu.
         */
        private int position;

        public WorkViewHolder(View itemView) {
            super(itemView);
            // The mask covers the cell and takes the tap that opens the work.
            itemView.findViewById(R.id.mask).setOnClickListener(this);
            moreBtn = itemView.findViewById(R.id.more);
            moreBtn.setOnClickListener(this);
            workImgView = (WorkImageView) itemView.findViewById(R.id.img);
            picthread = (ImageView) itemView.findViewById(R.id.picthread);
            sizeTextView = (TextView) itemView.findViewById(R.id.size_text);
        }

        public void onBind(int position) {
            this.position = position;
            Work work = workList.get(position);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize + padding * 2;
            // A width of 0 gives a square cell with no size label. Otherwise, for example, a 100
            // by 150 work at itemSize 528 is 150 * 528 / 100 + 8 = 800 px tall. Multiplying before
            // dividing keeps the integer result exact.
            if (work.getWidth() == 0) {
                layoutParams.height = itemSize + padding * 2;
                sizeTextView.setVisibility(View.INVISIBLE);
            } else {
                // The work's aspect at the cell's width.
                layoutParams.height = work.getHeight() * itemSize / work.getWidth() + padding * 2;
                // A stitched work shows no size label.
                if (work.getFillBitmap() != null) {
                    sizeTextView.setVisibility(View.INVISIBLE);
                } else {
                    sizeTextView.setVisibility(View.VISIBLE);
                    sizeTextView.setText(work.getWidth() + "*" + work.getHeight());
                    // Stitch count thresholds: 100 by 80 = 8000 gets the small icon, 150 by 150 =
                    // 22500 the middle one, and 200 by 200 = 40000 the large one.
                    int size = work.getWidth() * work.getHeight();
                    if (size < 10000) {
                        sizeTextView.setCompoundDrawables(smallIcon, null, null, null);
                    } else if (size < 30000) {
                        sizeTextView.setCompoundDrawables(middleIcon, null, null, null);
                    } else {
                        sizeTextView.setCompoundDrawables(largeIcon, null, null, null);
                    }
                }
            }

            // The cell's size is reused below as the fill bitmap's target size.
            itemView.setLayoutParams(layoutParams);
            workImgView.setSrcBitmap(work.getSrcBitmap());
            workImgView.setPixelsBitmap(work.getPixelsBitmap());
            // The fill bitmap is sized to the whole cell, padding included.
            workImgView.setFillBitmap(work.getFillBitmap(), layoutParams.width, layoutParams.height);
            // Only a stitched work has a more menu.
            moreBtn.setVisibility(work.getFillBitmap() == null ? View.INVISIBLE : View.VISIBLE);
            // The thread marker shows exactly when the more button does.
            picthread.setVisibility(work.getFillBitmap() == null ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The more button opens the menu; the mask, the only other view with this listener,
            // opens the work.
            if (v.getId() == R.id.more) {
                showMoreMenu(v, position);
            } else {
                openWork(workList.get(position));
            }
        }
    }
}
