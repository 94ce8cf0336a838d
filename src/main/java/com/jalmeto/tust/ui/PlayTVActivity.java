/*
 * Full-screen player for a stream whose url and title arrive as Intent extras. onCreate binds the
 * views, reads the extras and screen width, adds a hidden volume and lightness overlay, points a
 * Vitamio VideoView at the url and schedules the title bar to hide after three seconds. Every
 * touch on the activity goes through a GestureDetector. Vertical drags in the outer 35% of the
 * width change volume or lightness, and horizontal drags seek relative to the position at drag
 * start. A double tap toggles play and pause, and a single tap toggles the controller and title.
 * intoSeek and currentSeek hold the state of one drag and are reset on ACTION_UP.
 */
package com.jalmeto.tust.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.utils.DensityUtil;
import com.jalmeto.tust.utils.LightnessVolumeView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ScreenResolution;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class PlayTVActivity extends Activity {

    public static final String TAG = PlayTVActivity.class.getSimpleName();
    /**
     * Message code that makes mHandler hide the title bar; it is always sent with the
     * TITLE_HIDE_TIME delay of 3000 ms.
     */
    private final static int TITLE_HIDE  = 30;
    private final static int TITLE_HIDE_TIME  = 3000;
    private final static int UPDATE_FAST   = 40;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @Bind(R.id.video)    VideoView       videoView;
    @Bind(R.id.lin_loading)    LinearLayout    linLoading;
    @Bind(R.id.loading_text)    TextView        tvLoading;
    @Bind(R.id.tv_fast)    TextView        tvFast;
    @Bind(R.id.rel_title)    RelativeLayout  relTitle;
    @Bind(R.id.img_back)    ImageView       ivBack;
    @Bind(R.id.tv_title)    TextView        tvTitle;
    @Bind(R.id.iv_play)    ImageView       ivPlay;
    @Bind(R.id.rootview)    RelativeLayout  rootView;
    private String url = null;
    private String mTitle;
    private MediaController mMediaController;
    /**
     * -1 means no seek has started in the current drag; otherwise it holds the playback position
     * in ms read at the first seek event of that drag.
     */
    private int currentSeek = -1;
    /**
     * Screen width in pixels, used to split a touch into left, middle and right zones.
     */
    private int mWidth;
    /**
     * Set by the first horizontal scroll of a drag; while true, vertical movement no longer
     * changes volume or lightness.
     */
    private boolean intoSeek = false;
    private LightnessVolumeView mLV;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener;

    /**
     * Pending TITLE_HIDE messages are never removed, so each single tap queues another hide and an
     * earlier one can hide the bar sooner than three seconds after the latest tap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TITLE_HIDE) {
                relTitle.setVisibility(View.GONE);
            }
            if (msg.what == UPDATE_FAST) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_tv_play);
        // Must run before the init calls below, because they all touch the bound views.
        ButterKnife.bind(this);

        initDatas();
        initTV();
        setListener();
        hideTitle();

        setBackClick();
        setPlayClick();
    }

    private void hideTitle() {
        mHandler.sendEmptyMessageDelayed(TITLE_HIDE, TITLE_HIDE_TIME);
    }

    private void initDatas() {
        url = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        // Concatenating with an empty string shows a missing title extra as the text "null"
        // instead of passing null to setText.
        tvTitle.setText(mTitle + "");

        Pair<Integer, Integer> screenPair = ScreenResolution.getResolution(this);
        // The first element of the pair is the width.
        mWidth = screenPair.first;

        // The overlay is a 60 dp square centred in rootView and starts hidden.
        RelativeLayout.LayoutParams lp   = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 60), DensityUtil.dip2px(this, 60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLV = new LightnessVolumeView(this);
        mLV.setLayoutParams(lp);
        mLV.setActivity(this);
        mLV.setBackgroundResource(R.drawable.loading_bg);
        mLV.setGravity(Gravity.CENTER);
        mLV.setVisibility(View.GONE);
        rootView.addView(mLV);
    }

    private void initTV() {
        videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        mMediaController = new MediaController(this);
        videoView.setMediaController(mMediaController);
        videoView.requestFocus();
        videoView.setVideoPath(url);
        // Apart from this check, the loading view is hidden only by a BUFFERING_END event or by an
        // error.
        if (videoView.isPlaying()) {
            linLoading.setVisibility(View.GONE);
        }

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start pauses and shows loading only if the video is playing; buffering
                // end always starts playback, even if the user had paused before buffering began.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            linLoading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        videoView.start();
                        linLoading.setVisibility(View.GONE);
                        break;
                }
                return true;
            }

        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Every error shows a message and ends the loading view; returning true stops the
                // player's default error handling.
                linLoading.setVisibility(View.GONE);
                Toast.makeText(PlayTVActivity.this, "该视频无法播放！", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    private void setListener() {
        mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x1 = e1.getX();
                float y1 = e1.getY();
                float x2 = e2.getX();
                float y2 = e2.getY();

                float absX = Math.abs(x1 - x2);
                float absY = Math.abs(y1 - y2);
                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);

                // distanceX and distanceY are the movement since the previous scroll event, so
                // each event counts as one step. A step that is more vertical than horizontal
                // adjusts volume or lightness, unless the drag is already seeking. With mWidth
                // 1080, the right zone starts at x1 702 and the left zone ends at x1 378. A touch
                // starting in the middle changes nothing, but the event is still consumed.
                if (absDistanceX < absDistanceY && intoSeek == false) {
                    if (distanceY > 0) {//swipe up: right side raises volume, left side raises lightness

                        if (x1 >= mWidth * 0.65) {
                            mLV.changeVolume(1);
                        } else if (x1 <= mWidth * 0.35) {
                            mLV.changeLightness(1);
                        }
                        return true;
                    } else {

                        if (x1 >= mWidth * 0.65) {
                            mLV.changeVolume(-1);
                        } else if (x1 <= mWidth * 0.35) {
                            mLV.changeLightness(-1);
                        }
                        return true;
                    }
                } else if (absX > absY) {//seek
                    intoSeek = true;
                    onSeekChange(x1, x2);
                    return true;
                }
                // Reached when the step is horizontal but the total movement is mostly vertical,
                // or when intoSeek is set and the movement is mostly vertical.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
                // The super implementation returns false, so the double tap is reported as not
                // consumed.
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector fires this only after the double-tap timeout has passed without a
                // second tap, so a double tap never toggles the controller as well.
                if (mMediaController.isShowing()) {
                    mMediaController.hide();
                    relTitle.setVisibility(View.GONE);
                } else {
                    relTitle.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(TITLE_HIDE, TITLE_HIDE_TIME);
                    mMediaController.show();
                }

                return true;
            }
        };
        if (mSimpleOnGestureListener != null) {
            gestureDetector = new GestureDetector(PlayTVActivity.this, mSimpleOnGestureListener);
        }
    }

    /**
     * A drag must exceed 200 px before seeking; the offset is scaled by 10, so a 300 px swipe
     * moves 3000 ms from where the video was when the drag began (x1 is the touch-down point).
     * Left drag goes back, right drag goes forward.
     */
    private void onSeekChange(float x1, float x2) {
        // Reading the position only once per drag makes every event measure from the same start
        // instead of building on earlier seeks.
        if (currentSeek < 0) {
            currentSeek = (int) videoView.getCurrentPosition();
        }
        // Within 200 px either way, nothing happens.
        if ((x1 - x2) > 200) {
            long currentPosition = currentSeek;
            // A backward drag longer than the position goes straight to 0 rather than computing
            // a negative position.
            if (currentPosition < (long) (x1 - x2) * 10) {
                setFashText(0);
                videoView.seekTo(0);
            } else {
                videoView.seekTo(currentPosition - (long) (x1 - x2) * 10);
                setFashText(currentPosition - (long) (x1 - x2) * 10);
            }
            //左边滑 倒退
        } else if ((x2 - x1) > 200) {
            long currentPosition = currentSeek;
            // A forward drag past the end jumps to the end rather than overshooting the duration.
            if (currentPosition + (long) (x2 - x1) * 10 > videoView.getDuration()) {
                videoView.seekTo(videoView.getDuration());
                setFashText(videoView.getDuration());
            } else {
                videoView.seekTo(currentPosition + (long) (x2 - x1) * 10);
                setFashText(currentPosition + (long) (x2 - x1) * 10);
            }
        }

    }

    private void setFashText(long seek) {
        // The label reads target time, then "/", then total duration, both formatted from
        // milliseconds by Vitamio's StringUtils.
        String showTime = StringUtils.generateTime(seek) + "/" + StringUtils.generateTime(videoView.getDuration());
        tvFast.setText(showTime);
        videoView.seekTo(seek);
        if (tvFast.getVisibility() != View.VISIBLE) {
            tvFast.setVisibility(View.VISIBLE);
        }
    }

    private void setBackClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before finish so the stream does not keep running while the
                // activity closes.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    videoView.stopPlayback();
                }
                finish();
            }
        });
    }

    private void setPlayClick() {
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only resumes a paused video; a tap while playing does nothing.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // The detector's return value is ignored, so the result comes from the default
            // Activity handling.
            gestureDetector.onTouchEvent(event);
        }
        // ACTION_UP ends the gesture: the seek label hides, the next drag measures from the
        // position then, and vertical adjustments are allowed again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tvFast.setVisibility(View.GONE);
            intoSeek = false;
            currentSeek = -1;
        }
        return super.onTouchEvent(event);

    }

    @Override
    protected void onStop() {
        // Playback is released whenever the activity leaves the screen, and prepared again in
        // onRestart when it comes back.
        super.onStop();
        videoView.stopPlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the same url read in initDatas, because onStop released the player.
        videoView.setVideoPath(url);
    }

    private void debug(String str) {
        Log.d(TAG, str);
    }

}
