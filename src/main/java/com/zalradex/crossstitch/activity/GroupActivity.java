package com.zalradex.crossstitch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.AppStaticField;
import com.zalradex.crossstitch.R;
import com.zalradex.crossstitch.dialog.BuyCoinsAnimatorDialog;
import com.zalradex.crossstitch.dialog.PurchaseCoinsDialog;
import com.zalradex.crossstitch.dialog.PurchaseCoinsDialogLand;
import com.zalradex.crossstitch.dialog.RateShareDialog;
import com.zalradex.crossstitch.dialog.SubscribeDialog;
import com.zalradex.crossstitch.dialog.UnlockCategoryDialog;
import com.zalradex.crossstitch.helper.BillingClientHelper;
import com.zalradex.crossstitch.helper.BuyCoinsHelper;
import com.zalradex.crossstitch.listener.OnPurchaseListener;
import com.zalradex.crossstitch.model.Group;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.GroupService;
import com.zalradex.crossstitch.service.WorkService;
import com.zalradex.crossstitch.util.AppUtil;
import com.zalradex.crossstitch.util.FileUtil;
import com.zalradex.crossstitch.util.ImageLoader;
import com.zalradex.crossstitch.util.IntentUtil;
import com.zalradex.crossstitch.util.PermissionsUtil;
import com.zalradex.crossstitch.util.SharedPreferencesUtil;
import com.zalradex.crossstitch.util.UserDataUtil;
import com.zalradex.crossstitch.util.ViewUtil;
import com.zalradex.crossstitch.view.CategoryImageView;
import com.zalradex.crossstitch.view.InterceptCoordinatorLayout;
import com.zalradex.crossstitch.view.ScaleCardView;
import com.zalradex.crossstitch.view.WorkImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener for the unlock dialog, the subscribe dialog, billing callbacks and coin
 * purchases, and as the touch-intercept source for the root coordinator layout.
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener, SubscribeDialog.SubscribeListener,
		BillingClientHelper.BillingListener, BuyCoinsHelper.BuyCoinsListener, OnPurchaseListener, InterceptCoordinatorLayout.InterceptListener {
	private static String TAG = "GroupActivity";
	// handler message: restore dialogs that were open before the activity was recreated
	private static final int MSG_SHOW_DIALOG = 82;
	// handler message: really finish after the exit animation
	private static final int MSG_FINISH = 132;
	/**
	 * Request code for SubscribeActivity; onActivityResult unlocks without spending coins when the
	 * result carries "sub" as true.
	 */
	private static final int REQUEST_CODE_FOR_SUBSCRIBE = 782;
	/**
	 * Matched in onRequestPermissionsResult, which then saves the work at pendingSavePosition.
	 */
	private static final int REQUEST_CODE_SAVE_PERMISSION = 609;
	/**
	 * Loaded in setupView from the "id" extra; replaced by a fresh database copy when a cover
	 * update for this group arrives.
	 */
	private Group group;
	private ImageView topImg, animatorImg;
	private View animatorView, mask, footer, appBar;
	private TextView priceTextView, nameTextView, pictureNum;
	private RecyclerView recyclerView;
	private BroadcastReceiver groupUpdateReceiver, groupWorkUpdateReceiver;
	/**
	 * Makes the focus handler act only on the first focus gain, so the entry animation runs once
	 * per instance.
	 */
	private boolean windowFocusHandled = false;
	private List<Work> workList;
	private GroupAdapter groupAdapter;
	private CollapsingToolbarLayout toolbarLayout;
	private StaggeredGridLayoutManager layoutManager;
	private ImageLoader imageLoader;
	/**
	 * Grid geometry set once in setupView: padding is the 2dp spacing in pixels, columnCount is 2
	 * in portrait and 3 in landscape, itemSize is the image width in each cell.
	 */
	private int padding;
	private int columnCount;
	private int itemSize;

	private boolean slowScroll;
	private boolean scrolling;
	/**
	 * Size badges for the cell label; their bounds are set in setupView because
	 * setCompoundDrawables draws with the bounds already on each drawable.
	 */
	private Drawable smallIcon;
	private Drawable middleIcon;
	private Drawable largeIcon;
	/**
	 * True while the entry or exit transition runs; clicks, finish() and isIntercept all check it.
	 * It stays true after the exit animation, so later finish calls are ignored until the delayed
	 * real finish.
	 */
	private boolean animating = false;
	/**
	 * One helper per coin dialog; each time a new one is made, the previous helper's billing
	 * listener is unregistered first, so only the newest one reports purchases.
	 */
	private BuyCoinsHelper buyCoinsHelper;
	/**
	 * Static so they outlive a recreated instance; MSG_SHOW_DIALOG reads them to reopen the
	 * matching dialogs. pendingWorkPosition is the workList index the share dialog refers to.
	 */
	public static boolean rateDialogShowing;
	public static boolean shareDialogShowing;
	public static int pendingWorkPosition;
	public static boolean unlockDialogShowing;
	public static boolean buyCoinsDialogShowing;
	/**
	 * Set while the coin dialog was opened because coins ran short during an unlock, as opposed to
	 * a plain coin purchase.
	 */
	public static boolean buyCoinsForUnlock;
	/**
	 * When true, onBought reopens the unlock dialog and finishes the purchase if the new balance
	 * is high enough.
	 */
	private boolean buyCoinsAfterUnlock = false;
	/**
	 * Checked and cleared in onResume, which then shows the coin animation dialog once.
	 */
	private boolean coinsAnimFromSubscribe = false;
	private boolean coinsAnimFromPurchase = false;
	/**
	 * Workl index remembered by saveWorkToAlbum when the storage permission is missing, used once
	 * the permission result arrives.
	 */
	private int pendingSavePosition;
	/**
	 * Set in onDestroy; onResume combines it with rateDialogShowing to decide whether to reopen
	 * the rate dialog.
	 */
	public static boolean activityDestroyed;
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread where
	 * the views and dialogs are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FINISH:
					// Calls the base finish directly because this class's finish() would start the
					// exit animation again; resetting initialized to null makes the next opening
					// of this screen animate in.
					GroupActivity.super.finish();
					initialized = null;
					break;
				case MSG_SHOW_DIALOG:
					// Each restored dialog sets its flag back to true after showing, and its
					// dismiss listener clears it, so the flag tracks whether the dialog is on
					// screen.
					if (rateDialogShowing) {
						final RateShareDialog rateShareDialog = new RateShareDialog(GroupActivity.this, true);
						final AlertDialog alertDialog = rateShareDialog.show();
						rateShareDialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.pos) {
									// A positive tap stores a large negative rate_counter in
									// preferences and opens the store page for this app.
									SharedPreferencesUtil.putInt(GroupActivity.this, "rate_counter", -10000);
									IntentUtil.goMarket(GroupActivity.this, AppConfig.packageName);
								}
								alertDialog.dismiss();
							}
						});
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								rateDialogShowing = false;
							}
						});
						rateDialogShowing = true;
					}

					if (shareDialogShowing) {
						// Restores the share prompt for the work at pendingWorkPosition; a
						// positive tap opens that work in CrossStitchActivity with the bottom-in
						// transition.
						final RateShareDialog dialog = new RateShareDialog(GroupActivity.this, false, false);
						final AlertDialog alertDialog = dialog.show();
						dialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.pos) {
									Intent intent = new Intent(GroupActivity.this, CrossStitchActivity.class);
									intent.putExtra("id", workList.get(pendingWorkPosition).getWid());
									GroupActivity.this.startActivity(intent);
									GroupActivity.this.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_in_bg);
								}
								alertDialog.dismiss();
							}
						});
						alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								shareDialogShowing = false;
							}
						});
						shareDialogShowing = true;
					}

					// Rebuilds the unlock dialog from the current group's size, price, cover and
					// local name, with this activity receiving its purchase callbacks.
					if (unlockDialogShowing) {
						final UnlockCategoryDialog unlockCategoryDialog = new UnlockCategoryDialog(GroupActivity.this);
						unlockCategoryDialog.setPicNum(group.getSize());
						unlockCategoryDialog.setPrice(group.getPrice());
						unlockCategoryDialog.setCoverPath(group.getCover());
						unlockCategoryDialog.setName(group.getLocalName(GroupActivity.this));
						unlockCategoryDialog.setOnPurchaseListener(GroupActivity.this);
						unlockCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								unlockDialogShowing = false;
							}
						});
						unlockCategoryDialog.show();
						unlockDialogShowing = true;
					}

					// Either coin dialog flag reopens the coin dialog; buyCoinsForUnlock is copied
					// to buyCoinsAfterUnlock so onBought knows whether to continue the unlock.
					if (buyCoinsDialogShowing || buyCoinsForUnlock) {
						buyCoinsAfterUnlock = buyCoinsForUnlock;
						if (buyCoinsHelper != null) {
							buyCoinsHelper.unregisterBillingListener();
						}
						buyCoinsHelper = new BuyCoinsHelper(GroupActivity.this);
						buyCoinsHelper.setBuyCoinsListener(GroupActivity.this);
						// The portrait and landscape dialog variants both return the AlertDialog,
						// so one dismiss listener serves either.
						AlertDialog coinsDialog = isPortrait ?
								new PurchaseCoinsDialog(GroupActivity.this, buyCoinsHelper).show()
								: new PurchaseCoinsDialogLand(GroupActivity.this, buyCoinsHelper).showDialog();
						coinsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								buyCoinsDialogShowing = false;
								buyCoinsForUnlock = false;
							}
						});
					}
					break;
			}
		}
	};

	/**
	 * Tri-state across instances: null means no screen yet, so the instance animates in and sets
	 * false; false means the first instance after such an entry; true means a recreated instance,
	 * which skips the animations and restores dialogs. Finishing resets it to null.
	 */
	private static Boolean initialized;

	@Override
	public int getContentViewRes() {
		return R.layout.activity_group;
	}

	@Override
	protected boolean needToolBar() {
		return true;
	}

	@Override
	public void initView() {
		// Only looks up views; setupView fills them, and topImg is cast to CategoryImageView to
		// pass the orientation.
		recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
		toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		topImg = (ImageView) findViewById(R.id.img);
		((CategoryImageView) topImg).setPortrait(isPortrait);
		animatorImg = (ImageView) findViewById(R.id.animator_img);
		appBar = findViewById(R.id.appbar);
		priceTextView = (TextView) findViewById(R.id.price_text);
		nameTextView = (TextView) findViewById(R.id.name_text);
		pictureNum = (TextView) findViewById(R.id.picture_num);
		mask = findViewById(R.id.mask);
		animatorView = findViewById(R.id.animator_view);
		footer = findViewById(R.id.footer);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void setupView() {
		// Loads the three badge drawables and sets each bound to its intrinsic size.
		smallIcon = getResources().getDrawable(R.drawable.ic_s);
		middleIcon = getResources().getDrawable(R.drawable.ic_mid);
		largeIcon = getResources().getDrawable(R.drawable.ic_l);
		smallIcon.setBounds(0, 0, smallIcon.getIntrinsicWidth(), smallIcon.getIntrinsicHeight());
		middleIcon.setBounds(0, 0, middleIcon.getIntrinsicWidth(), middleIcon.getIntrinsicHeight());
		largeIcon.setBounds(0, 0, largeIcon.getIntrinsicWidth(), largeIcon.getIntrinsicHeight());
		toolbarLayout.setExpandedTitleColor(Color.WHITE);
		toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
		toolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Dimension in whole pixels, used both for item sizing and by GridSpacingDecoration.
		padding = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);

		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		if (isPortrait) {
			columnCount = 2;
		} else {
			columnCount = 3;
		}
		// Example: a 1080 px wide portrait screen with padding 4 gives (1080 - 8) / 2 - 8 = 528 px
		// per image; landscape splits into three columns the same way.
		itemSize = (point.x - padding * 2) / columnCount - padding * 2;

		// A missing extra reads as 0 and goes to the database lookup like any other id.
		long gid = getIntent().getLongExtra("id", 0);
		group = new GroupService().getGroupById(gid);
		if (group == null) {
			// Nothing to show: closed at once, as the exit animation reads the group.
			super.finish();
			return;
		}

		pictureNum.setText(group.getSize() + getString(R.string.pictures));
		// Enabled groups (isEnable 1) and subscribers get no footer. Otherwise it stays INVISIBLE,
		// keeping its measured height for the slide animations until the entry animation or focus
		// handler shows it.
		if (group.isEnable() == 1 || AppConfig.subscribe_user) {
			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.INVISIBLE);
			footer.findViewById(R.id.buy).setOnClickListener(this);
			priceTextView.setText(group.getPrice() + "");
			nameTextView.setText(group.getLocalName(this) + getString(R.string.category));
		}

		toolbarLayout.setTitle(group.getLocalName(this));
		// The list is sorted and trimmed before the adapter is built, since the adapter and
		// decoration read workList directly.
		workList = new WorkService().getWorkListByGid(gid);
		workList = sortAndDedupeWorks(group, workList);

		layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		groupAdapter = new GroupAdapter();
		recyclerView.setAdapter(groupAdapter);
		recyclerView.addItemDecoration(new GridSpacingDecoration());
		recyclerView.addOnScrollListener(new ScrollStateListener());
		imageLoader = ImageLoader.getInstance();
		if (group.getCover().startsWith("gs://")) {
			registerGroupWorkUpdateReceiver();
		} else {
			imageLoader.load(group.getCover(), topImg);
			imageLoader.load(group.getCover(), animatorImg);
		}
		// A first entry queues downloads and marks the screen as animating; a recreated instance
		// instead restores dialogs after 500 ms and marks itself as recreated.
		if (initialized == null) {
			initialized = false;
			queueDownloads();
			animating = true;
		} else {
			handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 500);
			initialized = true;
		}
		((InterceptCoordinatorLayout) findViewById(R.id.main_content)).setListener(this);
	}
	
	private void queueDownloads(){
		ArrayList<Long[]> items = new ArrayList<>();
		long pid;
		String ss;
		for (int k = 0; k < workList.size(); k++) {
			Work work = workList.get(k);
			if (work.getFillBitmap() == null) {
				ss = work.getSrcBitmap();
				if (ss.startsWith("gs://")) {
					pid = Long.parseLong(ss.substring(5));
					items.add(new Long[]{pid, work.getWid()});
				}
				ss = work.getPixelsBitmap();
				if (ss.startsWith("gs://")) {
					pid = Long.parseLong(ss.substring(5));
					items.add(new Long[]{pid, work.getWid()});
				}
			}
		}
		if (items.size() > 0) {
			Intent intent = new Intent();
			intent.setAction("com.zalradex.crossstitch.download_task_action");
			intent.putExtra("ids", items);
			sendBroadcast(intent);
		}
	}

	/**
	 * On the first focus gain, an entering instance starts the entry animation, while a recreated
	 * one jumps straight to the end state the animation would leave.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !windowFocusHandled) {
			if (initialized == null || !initialized) {
				animateTransition(true);
				windowFocusHandled = true;
			} else {
				// Same footer rule as setupView: only locked groups for non-subscribers show it.
				if (group.isEnable() != 1 && !AppConfig.subscribe_user) {
					footer.setVisibility(View.VISIBLE);
				}
				appBar.setVisibility(View.VISIBLE);
				toolbar.setAlpha(1);
				pictureNum.setAlpha(1);
				toolbarLayout.setExpandedTitleColor(Color.WHITE);
				// Measuring with unspecified specs gives the toolbar height even before layout, so
				// the expanded title and the picture count sit below the toolbar.
				toolbar.measure(0, 0);
				toolbarLayout.setExpandedTitleMarginBottom(toolbar.getMeasuredHeight());
				pictureNum.setPadding(0, toolbar.getMeasuredHeight(), 0, 0);
				recyclerView.setAlpha(1);
			}
		}
	}

	/**
	 * Reports the animating flag to the InterceptCoordinatorLayout that setupView hooks up.
	 */
	@Override
	public boolean isIntercept() {
		return animating;
	}

	/**
	 * Moves animatorView between the thumbnail rectangle from the extras (fraction 1) and the
	 * full-width header (fraction 0), running 1 to 0 on entry and 0 to 1 on exit. The header
	 * height is the screen width times 9/16 in portrait or the fixed landscape factor. Example:
	 * width 1080, thumbnail 500x300 at left 40, top 600 gives widthDelta 580 and heightDelta
	 * 307.5; at fraction 0.5 the view sits at left 20, top 300, size 790x453, with mask alpha 0.2
	 * and grid alpha 0.5.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void animateTransition(final boolean enter) {
		animating = true;
		final Intent intent = getIntent();
		final int top = intent.getIntExtra("top", 0);
		final int left = intent.getIntExtra("left", 0);
		final int width = intent.getIntExtra("width", 0);
		final int height = intent.getIntExtra("height", 0);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		final float widthDelta = point.x - width;
		final float heightDelta = (isPortrait ? 9f / 16 : 0.3310547f) * point.x - height;
		final CoordinatorLayout.LayoutParams animatorViewParams = (CoordinatorLayout.LayoutParams) animatorView.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofFloat(enter ? 1 : 0, enter ? 0 : 1);
		// Read once before the animation starts; the footer slides fraction * footHeight down, so
		// it is fully below its place at the thumbnail end.
		final int footHeight = footer.getHeight();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (float) animation.getAnimatedValue();
				animatorViewParams.leftMargin = (int) (left * fraction);
				animatorViewParams.topMargin = (int) (top * fraction);
				animatorViewParams.width = width + (int) (widthDelta * (1 - fraction));
				animatorViewParams.height = height + (int) (heightDelta * (1 - fraction));
				animatorView.requestLayout();
				mask.setAlpha(0.4f * (1 - fraction));
				recyclerView.setAlpha(1 - fraction);
				if (group.isEnable() != 1 && !AppConfig.subscribe_user) {
					footer.setTranslationY(fraction * footHeight);
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animatorView.setVisibility(View.VISIBLE);
				if (group.isEnable() != 1 && !AppConfig.subscribe_user) {
					footer.setVisibility(View.VISIBLE);
				}
				// On entry, every item already laid out is pushed down by the grid height so it
				// stays hidden until its own slide-up animation starts, and a broadcast tells
				// listeners to hide with visible false.
				if (enter) {
					int[] firstPos = layoutManager.findFirstCompletelyVisibleItemPositions(null);
					int first = Math.max(firstPos[0], firstPos[1]);
					for (int i = 0; i <= groupAdapter.getItemCount() - 1; i++) {
						View itemView = layoutManager.findViewByPosition(i);
						if (itemView != null) {
							itemView.setTranslationY(recyclerView.getHeight());
						}
					}
					Intent intent = new Intent();
					intent.setAction("com.zalradex.crossstitch.translate_animator_action");
					intent.putExtra("visible", false);
					sendBroadcast(intent);
				} else {
					appBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The entry ends by handing the picture over to the real header and releasing the
				// animating gate.
				if (enter) {
					animatorView.setVisibility(View.INVISIBLE);
					appBar.setVisibility(View.VISIBLE);
					toolbarLayout.setExpandedTitleMarginBottom(toolbar.getHeight());
					pictureNum.setPadding(0, toolbar.getHeight(), 0, 0);
					animating = false;
				} else {
					// The exit broadcasts visible true, then posts MSG_FINISH 50 ms later instead
					// of finishing inside the animator callback.
					Intent intent = new Intent();
					intent.setAction("com.zalradex.crossstitch.translate_animator_action");
					intent.putExtra("visible", true);
					sendBroadcast(intent);
					animatorView.setVisibility(View.INVISIBLE);
					handler.sendEmptyMessageDelayed(MSG_FINISH, 50);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		// Both directions share the 550 ms decelerating curve.
		animator.setInterpolator(new DecelerateInterpolator(2));
		animator.setDuration(550);
		if (enter) {
			AnimatorSet animatorSet = new AnimatorSet();
			int[] firstPos = layoutManager.findFirstCompletelyVisibleItemPositions(null);
			int first = Math.max(firstPos[0], firstPos[1]);
			Animator iconAnim;
			int recyclerViewHeight = recyclerView.getHeight();
			// Only positions with a laid-out view get an animation; each slides up over 500 ms
			// starting at 400 + i * 40 ms, so item 0 starts at 400 ms and item 5 at 600 ms.
			for (int i = 0; i < groupAdapter.getItemCount(); i++) {
				if (layoutManager.findViewByPosition(i) != null) {
					iconAnim = ObjectAnimator.ofFloat(layoutManager.findViewByPosition(i), "translationY",
							new float[]{recyclerViewHeight, 0});
					iconAnim.setInterpolator(new DecelerateInterpolator(2));
					iconAnim.setDuration(500);
					animatorSet.play(iconAnim).after(400 + i * 40);
				}
			}
			// Fades in the toolbar, the picture count and the title over 200 ms, starting at 550
			// ms when the header animation ends.
			ValueAnimator animator1 = ValueAnimator.ofFloat(0, 1);
			animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = (float) animation.getAnimatedValue();
					toolbar.setAlpha(fraction);
					pictureNum.setAlpha(fraction);
					// Builds an ARGB white whose alpha byte follows the fraction: 0.5 gives 127,
					// so the color is 0x7FFFFFFF.
					toolbarLayout.setExpandedTitleColor(((int) (fraction * 255) << 24) | 0xFFFFFF);
				}
			});
			animator1.setDuration(200);
			animatorSet.play(animator1).after(550);
			animatorSet.play(animator);
			animatorSet.start();
		} else {
			animator.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// && binds tighter than ||, so the rate dialog shows when AppStaticField.rate is set, or
		// when it was flagged as showing and some instance has been destroyed; only if neither
		// holds is the coin animation checked.
		if (AppStaticField.rate || rateDialogShowing && activityDestroyed) {
			AppStaticField.rate = false;
			final RateShareDialog rateShareDialog = new RateShareDialog(this, true);
			final AlertDialog alertDialog = rateShareDialog.show();
			rateShareDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.pos) {
						SharedPreferencesUtil.putInt(GroupActivity.this, "rate_counter", -10000);
						IntentUtil.goMarket(GroupActivity.this, AppConfig.packageName);
					}
					alertDialog.dismiss();
				}
			});
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					rateDialogShowing = false;
				}
			});
			rateDialogShowing = true;
		} else if (coinsAnimFromSubscribe || coinsAnimFromPurchase) {
			new BuyCoinsAnimatorDialog.Builder(this).show();
			coinsAnimFromPurchase = false;
			coinsAnimFromSubscribe = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper's and this screen's billing listeners are cleared before the receivers are
		// dropped. Unregister errors are ignored.
		if (buyCoinsHelper != null) {
			buyCoinsHelper.unregisterBillingListener();
		}
		BillingClientHelper.getInstance().clearBillingListener(this);
		if (groupUpdateReceiver != null) {
			try {
				unregisterReceiver(groupUpdateReceiver);
			} catch (Exception e) {
			}
			groupUpdateReceiver = null;
		}
		if (groupWorkUpdateReceiver != null) {
			try {
				unregisterReceiver(groupWorkUpdateReceiver);
			} catch (Exception e) {
			}
			groupWorkUpdateReceiver = null;
		}
		// Static, so the next instance's onResume sees that a destroy happened.
		activityDestroyed = true;
	}

	/**
	 * Ignored while animating. An instance that entered with animation leaves with the exit
	 * animation; a recreated one finishes at once and resets initialized.
	 */
	@Override
	public void finish() {
		if (!animating) {
			if (initialized == null || !initialized) {
				animateTransition(false);
			} else {
				super.finish();
				initialized = null;
			}
		}
	}

	/**
	 * The null check keeps the receiver from being registered twice; onDestroy unregisters it.
	 */
	public void registerGroupWorkUpdateReceiver() {
		if (groupWorkUpdateReceiver == null) {
			groupWorkUpdateReceiver = new GroupWorkUpdateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zalradex.crossstitch.group_work_update_action");
			registerReceiver(groupWorkUpdateReceiver, intentFilter);
		}
	}

	/**
	 * Handles the footer buy button and is also called with null for taps on items of a locked
	 * group; it shows the unlock dialog unless a transition is running.
	 */
	@Override
	public void onClick(View v) {
		if (!animating) {
			final UnlockCategoryDialog unlockCategoryDialog = new UnlockCategoryDialog(this);
			unlockCategoryDialog.setPicNum(group.getSize());
			unlockCategoryDialog.setPrice(group.getPrice());
			unlockCategoryDialog.setCoverPath(group.getCover());
			unlockCategoryDialog.setName(group.getLocalName(this));
			unlockCategoryDialog.setOnPurchaseListener(this);
			unlockCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					unlockDialogShowing = false;
				}
			});
			unlockCategoryDialog.show();
			unlockDialogShowing = true;
		}
	}

	/**
	 * Called after coins are bought. It reopens the unlock dialog and, when the purchase was for
	 * an unlock and the balance is strictly above the price, completes the unlock 300 ms later; a
	 * balance equal to the price leaves the dialog open.
	 */
	@Override
	public void onBought(int coins) {
		if (!animating) {
			final UnlockCategoryDialog unlockCategoryDialog = new UnlockCategoryDialog(this);
			unlockCategoryDialog.setPicNum(group.getSize());
			unlockCategoryDialog.setPrice(group.getPrice());
			unlockCategoryDialog.setCoverPath(group.getCover());
			unlockCategoryDialog.setName(group.getLocalName(this));
			unlockCategoryDialog.setOnPurchaseListener(this);
			unlockCategoryDialog.show();
			if (buyCoinsAfterUnlock && UserDataUtil.getCoins() > group.getPrice()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						unlockCategoryDialog.onFinishBuy();
					}
				}, 300);
			}
		}
	}

	/**
	 * A subscription unlock only hides the footer. A coin unlock also spends the price, enables
	 * the group and its works in the database, and broadcasts the group id.
	 */
	private void unlockGroup(boolean subscribe) {
		if (!subscribe) {
			UserDataUtil.useCoins(group.getPrice());
			group.setEnable(1);
			new GroupService().update(group);
			new GroupService().setWorkEnableInGroup(group.getId());
		}
		hideFooter();
		if (!subscribe) {
			Intent intent = new Intent();
			intent.setAction("com.zalradex.crossstitch.translate_animator_action");
			intent.putExtra("gid", group.getId());
			sendBroadcast(intent);
		}
	}

	/**
	 * Opens the coin dialog only when coins are below the price, so a balance exactly equal to the
	 * price unlocks at once.
	 */
	@Override
	public void onConsumeByCoins() {
		if (UserDataUtil.getCoins() < group.getPrice()) {
			buyCoinsAfterUnlock = true;
			if (buyCoinsHelper != null) {
				buyCoinsHelper.unregisterBillingListener();
			}
			buyCoinsHelper = new BuyCoinsHelper(this);
			buyCoinsHelper.setBuyCoinsListener(this);
			AlertDialog buyCoinsDialog = isPortrait ?
					new PurchaseCoinsDialog(this, buyCoinsHelper).show()
					: new PurchaseCoinsDialogLand(this, buyCoinsHelper).showDialog();
			buyCoinsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					buyCoinsForUnlock = false;
				}
			});
			buyCoinsForUnlock = true;
		} else {
			unlockGroup(false);
		}
	}

	@Override
	public void onSubscribe() {
		// Parsed as (portrait and the portrait dialog fits) or the general dialog fits; otherwise
		// SubscribeActivity is opened for a result.
		if (isPortrait && ViewUtil.canShowPortraitDialog(this) || ViewUtil.canShowDialog(this)) {
			SubscribeDialog dialog = new SubscribeDialog(this);
			dialog.setSubscribeListener(this);
			dialog.show();
		} else {
			Intent intent = new Intent(this, SubscribeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_SUBSCRIBE);
		}
	}

	/**
	 * A plain coin purchase, so onBought will not continue an unlock.
	 */
	@Override
	public void onBuyCoins() {
		buyCoinsAfterUnlock = false;
		if (buyCoinsHelper != null) {
			buyCoinsHelper.unregisterBillingListener();
		}
		buyCoinsHelper = new BuyCoinsHelper(this);
		buyCoinsHelper.setBuyCoinsListener(this);
		AlertDialog buyCoinsDialog = isPortrait ?
				new PurchaseCoinsDialog(this, buyCoinsHelper).show()
				: new PurchaseCoinsDialogLand(this, buyCoinsHelper).showDialog();
		buyCoinsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				buyCoinsDialogShowing = false;
			}
		});
		buyCoinsDialogShowing = true;
	}

	@Override
	public void onFreeUsed() {
	}

	@Override
	public void monthlySubscribe() {
		// Starts the monthly subscription purchase with this activity as the billing listener.
		BillingClientHelper.getInstance().purchase(this, BillingClientHelper.sku_monthly, this, false);
	}

	@Override
	public void yearlySubscribe() {
		BillingClientHelper.getInstance().purchase(this, BillingClientHelper.sku_yearly, this, false);
	}

	@Override
	public void onSuccess(int coins, String sku) {
	}

	@Override
	public void onSubscribe(boolean isSuccess, String type) {
		// Persists the subscriber and vip flags only when a type is given, the purchase succeeded
		// and AppConfig.subscribe_user is already true.
		if (type != null && isSuccess && AppConfig.subscribe_user) {
			SharedPreferencesUtil.putBoolean(this, "subscribe_user", AppConfig.subscribe_user);
			SharedPreferencesUtil.putBoolean(this, "vip_user", true);
			AppConfig.vip_user = true;
		}
	}

	@Override
	public void onError(int errorMsg) {
		// errorMsg is a string resource id, passed to the int overload of setMessage.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errorMsg);
		builder.setPositiveButton(R.string.sure, null);
		AlertDialog dialog = builder.show();
		dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_posi));
	}

	private void hideFooter() {
		// Slides the footer down by its own height over 200 ms and only then sets it to GONE, so
		// the grid does not jump mid-slide.
		ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(footer, "translationY", new float[]{0, footer.getHeight()});
		bottomAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				footer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		bottomAnimator.setDuration(200);
		bottomAnimator.setInterpolator(new DecelerateInterpolator());
		bottomAnimator.start();
	}

	private void openCrossStitch(int position) {
		// Starts the editor on the chosen work with "new" set, the group id, and "sub" true when
		// the group is not enabled.
		Intent intent = new Intent(this, CrossStitchActivity.class);
		intent.putExtra("id", workList.get(position).getWid());
		intent.putExtra("new", true);
		intent.putExtra("g_id", group.getId());
		intent.putExtra("sub", group.isEnable() != 1);
		startActivity(intent);
	}

	private void openWorkOrShare(final int position) {
		// A finished work (isFinished 1) opens ShareActivity; any other opens the share prompt and
		// records the position and flag so MSG_SHOW_DIALOG can rebuild it after recreation.
		final Work work = workList.get(position);
		if (work.isFinished() == 1) {
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("id", work.getUniqueid());
			intent.putExtra("wid", work.getWid());
			startActivity(intent);
		} else {
			final RateShareDialog rateShareDialog = new RateShareDialog(this, false, false);
			final AlertDialog alertDialog = rateShareDialog.show();
			rateShareDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.pos) {
						Intent intent = new Intent(GroupActivity.this, CrossStitchActivity.class);
						intent.putExtra("id", workList.get(position).getWid());
						GroupActivity.this.startActivity(intent);
					}
					alertDialog.dismiss();
				}
			});
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					shareDialogShowing = false;
				}
			});
			shareDialogShowing = true;
			pendingWorkPosition = position;
		}
	}

	private void saveWorkToAlbum(int position) {
		// With the permission it saves a preview and shows a dark snackbar; without it only
		// remembers the position.
		if (PermissionsUtil.checkWriteStoragePermission(this)) {
			FileUtil.save(this, AppUtil.createWorkPreview(this, workList.get(position)), true);
			Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.save_to_album, Snackbar.LENGTH_SHORT);
			snackbar.getView().setBackgroundColor(0xFF2B262D);
			((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
			snackbar.show();
		} else {
			pendingSavePosition = position;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_SAVE_PERMISSION:
				// An empty result array counts as a denial, as does any first result other than
				// granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					FileUtil.save(this, AppUtil.createWorkPreview(this, workList.get(pendingSavePosition)), true);
					Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.save_to_album, Snackbar.LENGTH_SHORT);
					snackbar.getView().setBackgroundColor(0xFF2B262D);
					((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
					snackbar.show();
				} else {
					Toast.makeText(this, R.string.permission_storage, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_FOR_SUBSCRIBE:
				// Only a result intent with "sub" true unlocks, and that path spends no coins.
				if (data != null && data.getBooleanExtra("sub", false)) {
					unlockGroup(true);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Its count reads the workList field each time, so reassigning workList and calling a notify
	 * method is enough to refresh the grid.
	 */
	private class GroupAdapter extends RecyclerView.Adapter<WorkViewHolder> {

		@Override
		public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new WorkViewHolder(GroupActivity.this, getLayoutInflater().inflate(R.layout.layout_imageview, parent, false));
		}

		@Override
		public void onBindViewHolder(WorkViewHolder holder, int position) {
			holder.onBind(position);
		}

		@Override
		public int getItemCount() {
			return workList.size();
		}
	}

	/**
	 * Clicks read the position stored by the last onBind, so they act on the work currently bound
	 * to this cell.
	 */
	private class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private WorkImageView workImgView;
		private ImageView picthread;
		private TextView sizeTextView;
		private View moreBtn;
		private int position;

		public WorkViewHolder(final GroupActivity activity, View itemView) {
			super(itemView);
			final View mask = itemView.findViewById(R.id.mask);
			mask.setOnClickListener(this);
			moreBtn = itemView.findViewById(R.id.more);
			moreBtn.setOnClickListener(this);
			workImgView = (WorkImageView) itemView.findViewById(R.id.img);
			picthread = (ImageView) itemView.findViewById(R.id.picthread);
			sizeTextView = (TextView) itemView.findViewById(R.id.size_text);
		}

		/**
		 * Cells are width itemSize + 2 * padding and keep the work's aspect ratio. Example:
		 * itemSize 528, padding 4 and a 40x60 work give 60 * 528 / 40 + 8 = 800 px high; a width
		 * of 0 makes the cell square and hides the label, which also avoids dividing by zero.
		 */
		public void onBind(int position) {
			this.position = position;
			Work work = workList.get(position);
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.width = itemSize + padding * 2;
			if (work.getWidth() == 0) {
				layoutParams.height = itemSize + padding * 2;
				sizeTextView.setVisibility(View.INVISIBLE);
			} else {
				layoutParams.height = work.getHeight() * itemSize / work.getWidth() + padding * 2;
				if (work.getFillBitmap() != null) {
					sizeTextView.setVisibility(View.INVISIBLE);
				} else {
					sizeTextView.setVisibility(View.VISIBLE);
					sizeTextView.setText(work.getWidth() + "*" + work.getHeight());
					int size = work.getWidth() * work.getHeight();
					// The badge follows the stitch count: 100x80 = 8000 gets the small icon,
					// 150x150 = 22500 the middle one, 200x200 = 40000 the large one.
					if (size < 10000) {
						sizeTextView.setCompoundDrawables(smallIcon, null, null, null);
					} else if (size < 30000) {
						sizeTextView.setCompoundDrawables(middleIcon, null, null, null);
					} else {
						sizeTextView.setCompoundDrawables(largeIcon, null, null, null);
					}
				}
			}

			itemView.setLayoutParams(layoutParams);
			workImgView.setSrcBitmap(work.getSrcBitmap());
			workImgView.setPixelsBitmap(work.getPixelsBitmap());
			// The fill bitmap is given the cell size just computed, not the layout's later
			// measurement.
			workImgView.setFillBitmap(work.getFillBitmap(), layoutParams.width, layoutParams.height);
			if (work.getFillBitmap() == null) {
				moreBtn.setVisibility(View.INVISIBLE);
				picthread.setVisibility(View.INVISIBLE);
			} else {
				picthread.setVisibility(View.VISIBLE);
				if (work.isEnable() == 2 && !AppConfig.subscribe_user) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		@Override
		public void onClick(View v) {
			// Every id except the more button takes the default branch, so a tap on the cell mask
			// opens the work.
			if (!animating) {
				switch (v.getId()) {
					default:
						if (group.isEnable() != 1 && !AppConfig.subscribe_user) {
							GroupActivity.this.onClick(null);
						} else {
							Work work = workList.get(position);
							if (work.getPixelsBitmap().startsWith("gs://")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(GroupActivity.this);
								builder.setTitle(R.string.loading);
								builder.setMessage(R.string.try_soon);
								builder.setPositiveButton(R.string.ok, null);
								AlertDialog dialog = builder.show();
								dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_posi));
							} else {
								// Registered lazily on the first open, so the list reloads when
								// the editor broadcasts a group update; onDestroy unregisters it.
								if (groupUpdateReceiver == null) {
									groupUpdateReceiver = new GroupRefreshReceiver();
									IntentFilter intentFilter = new IntentFilter();
									intentFilter.addAction("com.zalradex.crossstitch.group_update_action");
									registerReceiver(groupUpdateReceiver, intentFilter);
								}

								Intent intent;
								// The first open ever goes to the tips screen instead of the
								// editor, and the cleared flag is saved to preferences so it
								// happens once.
								if (AppStaticField.first_tip) {
									AppStaticField.first_tip = false;
									SharedPreferencesUtil.putBoolean(GroupActivity.this, "first_tip", AppStaticField.first_tip);
									intent = new Intent(GroupActivity.this, TipsActivity.class);
									intent.putExtra("first", true);
								} else {
									intent = new Intent(GroupActivity.this, CrossStitchActivity.class);
								}

								intent.putExtra("sub", (group.isEnable() != 1));
								intent.putExtra("id", workList.get(position).getWid());
								GroupActivity.this.startActivity(intent);
							}
						}
						break;
					case R.id.more:
						// Builds the more menu with its delete entry hidden; each entry acts on
						// this holder's position and then dismisses the popup.
						ScaleCardView moreLayout = (ScaleCardView) getLayoutInflater().inflate(R.layout.more_popup_layout, null);
						moreLayout.findViewById(R.id.more_delete).setVisibility(View.GONE);
						final PopupWindow popupWindow = new PopupWindow(moreLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						View.OnClickListener popupItemClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.more_new:
										openCrossStitch(position);
										break;
									case R.id.more_share:
										openWorkOrShare(position);
										break;
									case R.id.more_save:
										saveWorkToAlbum(position);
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
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setAnimationStyle(-1);
						View contentView = findViewById(android.R.id.content);
						View moreView = v;
						// Sums the button's bottom with the top offset of each parent up to the
						// content view, giving its bottom edge in content coordinates.
						int y = moreView.getBottom();
						while (moreView != contentView) {
							moreView = (View) moreView.getParent();
							y += moreView.getTop();
						}
						Point point = new Point();
						getWindowManager().getDefaultDisplay().getSize(point);
						// When the space below the button is more than four 48dp rows, the popup
						// overlaps the button downward; otherwise it is lifted by the full popup
						// height. Example: screen height 1920, y 1700 leaves 220 px, less than 4 *
						// 144 = 576 at 3x density, so it opens upward.
						int height = point.y - y;
						int popupTotalHeight = getResources().getDimensionPixelSize(R.dimen.dimen_48dp) * 4;
						int popupWidth = getResources().getDimensionPixelSize(R.dimen.popup_width);
						if (height > popupTotalHeight) {
							if (point.x - itemView.getRight() > popupWidth) {
								popupWindow.showAsDropDown(v, 0, -v.getHeight());
							} else {
								popupWindow.showAsDropDown(v, 0, -v.getHeight());
							}
						} else {
							if (point.x - itemView.getRight() > popupWidth) {
								popupWindow.showAsDropDown(v, 0, -popupTotalHeight);
							} else {
								popupWindow.showAsDropDown(v, 0, -popupTotalHeight);
							}
						}
						break;
				}
			}
		}
	}

	private class WorkComparator implements Comparator<Work>{

		@Override
		public int compare(Work lhs, Work rhs) {
			// Ascending by position. Ties go newest first.
			int result = lhs.getPos() - rhs.getPos();
			// Subtraction of the two positions gives the ascending order.
			if(result == 0){
				result = Long.compare(rhs.getTime(), lhs.getTime());
			}
			return result;
		}
	}

	// sorts by position (newest first on ties) and drops duplicate positions when there are more works than the group holds
	private List<Work> sortAndDedupeWorks(Group group, List<Work> workList) {
		// Duplicates are trimmed only when there are more works than the group size. Walking
		// backward keeps indices below k valid after a removal, and since ties sort newest first,
		// the newest work of each position survives. Example: positions [1, 1, 2] with group size
		// 2 drops the older pos-1 work.
		Collections.sort(workList, new WorkComparator());
		if(workList.size() > group.getSize()){
			for(int k = workList.size() - 1; k > 0; k--){
				if(workList.get(k).getPos() == workList.get(k - 1).getPos()){
					workList.remove(k);
				}
			}
		}
		return workList;
	}

	/**
	 * Settling sets the scrolling flag and any other state clears it; reaching idle rebinds every
	 * visible cell.
	 */
	private class ScrollStateListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
				case RecyclerView.SCROLL_STATE_SETTLING:
					scrolling = true;
					break;
				default:
					scrolling = false;
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						groupAdapter.notifyDataSetChanged();
					}
					break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			slowScroll = Math.abs(dy) < 100;
		}
	}

	/**
	 * Every cell gets padding on each side; items with position below columnCount get a double top
	 * and the last item gets a double bottom, giving extra space at the list's edges.
	 */
	public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			if (position >= columnCount) {
				outRect.top = padding;
			} else {
				outRect.top = padding * 2;
			}
			if (position != workList.size() - 1) {
				outRect.bottom = padding;
			} else {
				outRect.bottom = padding * 2;
			}
			outRect.left = padding;
			outRect.right = padding;
		}
	}

	private class GroupRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list from the database with the same sort and trim as setupView,
			// then rebinds every cell.
			workList = new WorkService().getWorkListByGid(group.getId());
			workList = sortAndDedupeWorks(group, workList);
			groupAdapter.notifyDataSetChanged();
		}
	}

	private class GroupWorkUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// With "cover" set, the id is a group id and only this group's cover is reloaded;
			// otherwise it is a work id, the first matching entry is replaced by a fresh database
			// copy and only that cell is rebound. Ids not in the list are ignored.
			boolean isCover = intent.getBooleanExtra("cover", false);
			long id = intent.getLongExtra("id", 0);
			if (!isCover) {
				for (int i = 0; i < workList.size(); i++) {
					if (workList.get(i).getWid() == id) {
						Work work = new WorkService().getWorkById(id);
						workList.set(i, work);
						groupAdapter.notifyItemChanged(i);
						break;
					}
				}
			} else {
				if (group.getId() == id) {
					group = new GroupService().getGroupById(id);
					imageLoader.load(group.getCover(), topImg);
					imageLoader.load(group.getCover(), animatorImg);
				}
			}
		}
	}
}
