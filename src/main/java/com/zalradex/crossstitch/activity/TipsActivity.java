/*
 * Plays a four-page walkthrough of looping tip videos in a ViewPager, each page with a title and
 * message and a selected dot indicator. The TipEnum constants fix the page order and resources,
 * and also hold the indicator view and the VideoView created for each page, which initView, the
 * pager adapter and onDestroy set and clear. Page changes, resume and pause start or pause the
 * video on the current page. After any playback error, videoFailed switches page changes to
 * reloading the selected video and stopping the rest. Next and skip finish into
 * CrossStitchActivity, and leaving the screen asks the music player to resume.
 */
package com.zalradex.crossstitch.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.AppStaticField;
import com.zalradex.crossstitch.R;
import com.umeng.analytics.MobclickAgent;

public class TipsActivity
        extends BaseActivity
        implements MediaPlayer.OnCompletionListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Read from the "first" intent extra; only a first launch keeps the skip and next buttons
     * visible.
     */
    private boolean firstTime;
    private View skipButton;
    private View nextButton;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private VideoErrorListener errorListener;
    private TipEnum[] pages;
    /**
     * Set by VideoErrorListener and never reset, so from the first error on, each page change
     * reloads the selected video's URI.
     */
    private boolean videoFailed = false;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_tips;
    }

    @Override
    protected boolean needToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle("");
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // TipEnum values are shared statics: the point views and video views stored on them are
        // set again on every launch and dropped in onDestroy.
        pages = TipEnum.values();
        for (int i = 0; i < pages.length; i++) {
            // Each enum entry is bound to its indicator dot in the layout through its point id.
            pages[i].setPoint(findViewById(pages[i].getPointId()));
        }

        pages[0].getPoint().setSelected(true);

        nextButton = findViewById(R.id.next);
        skipButton = findViewById(R.id.skip);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void setupView() {
        // Ask the music player to pause while the tip videos play
        Intent service = new Intent();
        service.setAction("com.android.music.musicservicecommand");
        service.putExtra("command", "pause");
        sendBroadcast(service);

        errorListener = new VideoErrorListener(this);
        AppStaticField.first_tip = false;
        // Without the "first" extra the buttons are made INVISIBLE, not GONE, so they keep their
        // space in the layout.
        firstTime = getIntent().getBooleanExtra("first", false);
        if (!firstTime) {
            skipButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }

        // A limit of five covers all four pages, so every page is created and kept, and each enum
        // entry keeps its VideoView while the pager lives.
        viewPager.setOffscreenPageLimit(5);
        pagerAdapter = new TipPagerAdapter(TipsActivity.this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(this);

        // The pager may not have created its pages yet, hence the null check; instantiateItem also
        // starts page 0 on its own when it creates it.
        if (null != pages[0].getVideoView()) {
            pages[0].getVideoView().start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // On the last page next leaves the walkthrough; otherwise it scrolls smoothly to
                // the following page.
                if (viewPager.getCurrentItem() == pages.length - 1) {
                    exitToCrossStitch();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                break;
            case R.id.skip:
                exitToCrossStitch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back also sends the "play" command, matching the "pause" sent in setupView.
        Intent service = new Intent();
        service.setAction("com.android.music.musicservicecommand");
        service.putExtra("command", "play");
        sendBroadcast(service);
    }

    private void exitToCrossStitch() {
        finish();
        // finish is called first, then CrossStitchActivity is started with the same extras this
        // screen received, so whatever the caller passed is forwarded.
        Intent intent = new Intent(this, CrossStitchActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);

        Intent service = new Intent();
        service.setAction("com.android.music.musicservicecommand");
        service.putExtra("command", "play");
        sendBroadcast(service);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only the video on the current page is restarted; the other pages stay paused.
        if (null != pages[viewPager.getCurrentItem()].getVideoView()) {
            pages[viewPager.getCurrentItem()].getVideoView().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (null != pages[viewPager.getCurrentItem()].getVideoView()) {
            pages[viewPager.getCurrentItem()].getVideoView().pause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide animation is applied on every finish, including the one in
        // exitToCrossStitch.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All players are stopped and the static enum entries let go of this activity's views.
        for (int i = 0; i < pages.length; i++) {
            if (null != pages[i].getVideoView()) {
                pages[i].getVideoView().stopPlayback();
            }
            pages[i].setVideoView(null);
            pages[i].setPoint(null);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    public void onPageSelected(int position) {
        TipEnum item;
        // The selected page's dot is marked and its video started, and every other page is
        // deselected and paused, so only one video plays at a time.
        for (int i = 0; i < pages.length; i++) {
            item = pages[i];
            if (i == position) {
                item.getPoint().setSelected(true);
                if (null != item.getVideoView()) {
                    if (videoFailed) {
                        // After an error the player was stopped, so the raw resource URI is set
                        // again before start.
                        pages[i].getVideoView().setVideoURI(Uri.parse("android.resource://"
                                + AppConfig.packageName + "/"
                                + pages[i].getRaw()));
                        pages[i].getVideoView().start();
                    } else {
                        item.getVideoView().start();
                    }
                }
            } else {
                item.getPoint().setSelected(false);
                if (null != item.getVideoView()) {
                    if (videoFailed) {
                        // After an error the other players are stopped rather than paused, which
                        // is why the selected one is reloaded above.
                        item.getVideoView().stopPlayback();
                    } else {
                        item.getVideoView().pause();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The video restarts once it ends, and with looping set the player repeats on its own from
        // then on.
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    private class TipPagerAdapter extends PagerAdapter {

        final TipsActivity tipsActivity;

        private TipPagerAdapter(TipsActivity tipsActivity) {
            this.tipsActivity = tipsActivity;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.tips_item, container, false);
            VideoView videoView = (VideoView) itemView.findViewById(R.id.video_view);
            videoView.setVideoURI(Uri.parse("android.resource://"
                    + AppConfig.packageName + "/"
                    + pages[position].getRaw()));
            // The activity gets completion events for looping, and the shared error listener gets
            // playback errors.
            videoView.setOnCompletionListener(tipsActivity);
            videoView.setOnErrorListener(errorListener);
            // Only the page on screen plays; the others start when they are selected.
            if (position == viewPager.getCurrentItem()) {
                videoView.start();
            }
            pages[position].setVideoView(videoView);

            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(pages[position].getTitle());
            TextView message = (TextView) itemView.findViewById(R.id.message);
            message.setText(pages[position].getMessage());

            // Page 0 is also started whenever it is created, even if another page is current.
            if (position == 0) {
                videoView.start();
            }
            // Audio focus is requested each time a page is created, with no listener, to keep
            // other audio quiet while the videos play; it is given up in onDestroy.
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; the VideoView reference stays on the enum entry until
            // onDestroy clears it.
            container.removeView((View) object);
        }
    }

    private enum TipEnum {

        /**
         * Declaration order sets the page order; each entry holds a title string, a message
         * string, a raw video resource and the indicator view id, with its views starting null.
         */
        PAGER_1(R.string.tip_title_1, R.string.tip_message_1, R.raw.click, R.id.point1, null, null),
        PAGER_2(R.string.tip_title_2, R.string.tip_message_2, R.raw.move, R.id.point2, null, null),
        PAGER_3(R.string.tip_title_3, R.string.tip_message_3, R.raw.fill, R.id.point3, null, null),
        PAGER_4(R.string.tip_title_4, R.string.tip_message_4, R.raw.unpick, R.id.point4, null, null);

        private int title;
        private int message;
        private int raw;
        private int pointId;
        /**
         * The indicator dot and the page's player are stored on the shared constant and are reset
         * to null in onDestroy.
         */
        private View point;
        private VideoView videoView;

        TipEnum(int title, int message, int raw, int pointId, View point, VideoView videoView) {
            this.title = title;
            this.message = message;
            this.raw = raw;
            this.pointId = pointId;
            this.point = point;
            this.videoView = videoView;
        }

        public View getPoint() {
            return point;
        }

        public void setPoint(View point) {
            this.point = point;
        }

        public VideoView getVideoView() {
            return videoView;
        }

        public void setVideoView(VideoView videoView) {
            this.videoView = videoView;
        }

        public int getTitle() {
            return title;
        }

        public int getMessage() {
            return message;
        }

        public int getRaw() {
            return raw;
        }

        public int getPointId() {
            return pointId;
        }
    }

    private class VideoErrorListener
            implements MediaPlayer.OnErrorListener {

        final TipsActivity tipsActivity;

        private VideoErrorListener(TipsActivity tipsActivity) {
            this.tipsActivity = tipsActivity;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what,
                               int extra) {
            // After a playback error, reload the current video and stop the others
            tipsActivity.videoFailed = true;
            TipEnum item;
            for (int i = 0; i < tipsActivity.pages.length; i++) {
                item = tipsActivity.pages[i];
                // Every page other than the current one is stopped, and the current page's video
                // is reloaded from its raw resource and restarted.
                if (i != tipsActivity.viewPager.getCurrentItem()) {
                    item.getVideoView().stopPlayback();
                } else {
                    tipsActivity.pages[i].getVideoView().setVideoURI(Uri.parse("android.resource://"
                            + AppConfig.packageName + "/"
                            + tipsActivity.pages[i].getRaw()));
                    tipsActivity.pages[i].getVideoView().start();
                }
            }
            // Returning true tells the player that the error was handled, so the completion
            // listener is not called for it.
            return true;
        }
    }
}
