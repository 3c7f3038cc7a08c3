/*
 * Lists one category's groups as cards in a vertical RecyclerView, read through GroupService using
 * the category id from the arguments. Tapping a card records it in animatedCard and starts
 * GroupActivity with the card's offset and size relative to the content area. Between setupView
 * and onDestroyView, a broadcast receiver handles GroupActivity's messages. One that carries "gid"
 * rereads that group's card; any other hides or shows the recorded card, and once the card is
 * shown again it is forgotten. setupView uses the list made in initView, and the receiver
 * registered there is the one onDestroyView unregisters.
 */
package com.zalradex.crossstitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.activity.BaseActivity;
import com.zalradex.crossstitch.activity.GroupActivity;
import com.zalradex.crossstitch.model.Group;
import com.zalradex.crossstitch.service.GroupService;
import com.zalradex.crossstitch.util.ImageLoader;
import com.zalradex.crossstitch.view.CategoryImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The groups of one category (argument "id": the category row id) as cards. A tap opens the group
 * in GroupActivity, whose header grows out of the tapped card.
 */
public class CategoryFragment extends BaseFragment {

    /**
     * The inflated layout's root is itself the list, so initView returns it unchanged as the
     * fragment's view.
     */
    private RecyclerView recyclerView;

    private GroupAdapter groupAdapter;

    /**
     * The adapter reads this list directly by position. initGroupList replaces it as a whole, so
     * each replacement must be followed by a notify before the list is next drawn.
     */
    private List<Group> groupList = new ArrayList<>();

    /**
     * The tapped card: hidden while GroupActivity's animated header covers it.
     */
    private View animatedCard;

    /**
     * Registered with the activity in setupView and unregistered in onDestroyView, so both need
     * the fragment attached to its activity.
     */
    private BroadcastReceiver translateAnimatorReceiver;

    @Override
    public View initView() {
        recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.fragment_category, null);
        return recyclerView;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    public void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        groupAdapter = new GroupAdapter();
        recyclerView.setAdapter(groupAdapter);
        // Must follow setAdapter, because initGroupList notifies groupAdapter.
        initGroupList();

        // GroupActivity tells when its header covers or uncovers the card, and which group it unlocked.
        translateAnimatorReceiver = new TranslateAnimatorReceiver();
        getActivity().registerReceiver(translateAnimatorReceiver, new IntentFilter("com.zalradex.crossstitch.translate_animator_action"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setupView. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on setupView having run.
        getActivity().unregisterReceiver(translateAnimatorReceiver);
    }

    protected List<Group> queryGroupList() {
        // The "id" argument is read with getLong, so it must have been stored as a long. The
        // arguments must be set before the list is queried.
        return new GroupService().getGroupListByCid(getArguments().getLong("id"));
    }

    public void initGroupList() {
        // Protected, so a subclass can supply other groups. The adapter then shows whatever list
        // this returns.
        groupList = queryGroupList();
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Unlocks the groups with these uniqueids and shows them unlocked.
     */
    public void setGroupEnable(Set<Integer> uniqueids) {
        // The unlock is written through GroupService before the reread, so the reread already sees
        // the groups as enabled.
        new GroupService().setGroupEnable(uniqueids);
        initGroupList();
    }

    /**
     * Reads the group with this row id again and redraws its card.
     */
    public void loadGroup(long groupId) {
        // Scans the whole list and replaces each entry with that id. A group of another category
        // matches nothing, and then no card changes.
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getId() == groupId) {
                groupList.set(i, new GroupService().getGroupById(groupId));
                // Only this item rebinds, so the other cards keep their views.
                groupAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Starts GroupActivity with the card's place in the window's content area, where its header
     * animation starts.
     */
    private void openGroup(View card, Group group) {
        // getLocationInWindow fills each array with {x, y} in window pixels.
        int[] cardLocation = new int[2];
        int[] contentLocation = new int[2];
        card.getLocationInWindow(cardLocation);
        getActivity().findViewById(android.R.id.content).getLocationInWindow(contentLocation);

        Intent intent = new Intent(getActivity(), GroupActivity.class);
        intent.putExtra("id", (long) group.getId());
        // Example: a card at window y 400 under a content area at window y 75 gives top 325. left
        // is found the same way from the x values.
        intent.putExtra("top", cardLocation[1] - contentLocation[1]);
        intent.putExtra("left", cardLocation[0] - contentLocation[0]);
        intent.putExtra("width", card.getWidth());
        intent.putExtra("height", card.getHeight());
        // Set before startActivity, so the first hide message from GroupActivity finds the card to
        // hide.
        animatedCard = card;
        startActivity(intent);
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds it itself
            // with layout params from that parent.
            return new GroupViewHolder(layoutInflater.inflate(R.layout.item_group, parent, false));
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            // The holder keeps the bound group, so a later tap opens the group shown at bind time.
            holder.onBind(groupList.get(position));
        }

        @Override
        public int getItemCount() {
            return groupList.size();
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View card;
        private CategoryImageView coverView;
        private TextView nameTextView;
        private TextView pictureNum;
        private TextView priceTextView;
        private Group group;

        public GroupViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            card.setOnClickListener(this);
            coverView = (CategoryImageView) itemView.findViewById(R.id.img);
            // The cover has the aspect of GroupActivity's header.
            coverView.setPortrait(((BaseActivity) getActivity()).isPortrait());
            nameTextView = (TextView) itemView.findViewById(R.id.name_text);
            pictureNum = (TextView) itemView.findViewById(R.id.picture_num);
            priceTextView = (TextView) itemView.findViewById(R.id.price_text);
        }

        public void onBind(Group group) {
            this.group = group;
            // Holders are reused, so every bind loads the cover for its own group into the same
            // image view.
            ImageLoader.getInstance().load(group.getCover(), coverView);
            nameTextView.setText(group.getLocalName(getActivity()));
            // Example: a size of 12 shows "12" followed by the text of R.string.pictures.
            pictureNum.setText(group.getSize() + getString(R.string.pictures));
            // The price hides when the group is unlocked (isEnable is 1) or when
            // AppConfig.subscribe_user is set. Any other isEnable value shows it.
            if (group.isEnable() == 1 || AppConfig.subscribe_user) {
                priceTextView.setVisibility(View.GONE);
            } else {
                priceTextView.setVisibility(View.VISIBLE);
                // Concatenating with "" makes a string, so the setText(CharSequence) overload is
                // used rather than setText(int), which would treat the price as a resource id.
                priceTextView.setText(group.getPrice() + "");
            }
        }

        @Override
        public void onClick(View v) {
            openGroup(card, group);
        }
    }

    private class TranslateAnimatorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "gid" extra means a group was unlocked, and it takes precedence over "visible".
            // The default 0 is never used, since hasExtra was checked first.
            if (intent.hasExtra("gid")) {
                loadGroup(intent.getLongExtra("gid", 0));
            } else if (animatedCard != null) {
                // A message without "visible" counts as visible: it shows the card and stops
                // tracking it.
                boolean visible = intent.getBooleanExtra("visible", true);
                // INVISIBLE keeps the card's space, so the list does not shift under
                // GroupActivity's header.
                animatedCard.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                if (visible) {
                    // Cleared only once the card shows again. Later messages with no tapped card
                    // are then ignored.
                    animatedCard = null;
                }
            }
        }
    }
}
