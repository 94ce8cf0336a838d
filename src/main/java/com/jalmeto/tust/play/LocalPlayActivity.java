/*
 * Plays one video full screen in a Vitamio VideoView, using the launching intent's "url", "title"
 * and "type" extras. onCreate binds the views, reads the extras, sets up the player and gestures,
 * then queues the title bar's auto-hide; initDatas must run before initTV, which reads url and
 * mType. Touches reach the GestureDetector through onTouchEvent: vertical drags near the side
 * edges change volume or brightness, horizontal drags seek, a double tap pauses or resumes and a
 * single tap toggles the controls. intoSeek and currentSeek hold one drag's state from its first
 * horizontal scroll until ACTION_UP clears them.
 */
package com.jalmeto.tust.play;

import android.app.Activity;
import android.net.Uri;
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

import java.io.File;

/**
 * 本地文件播放module
 */
public class LocalPlayActivity extends Activity {
    @Bind(R.id.video)VideoView videoView;
    @Bind(R.id.lin_loading)LinearLayout linLoading;
    @Bind(R.id.loading_text)TextView tvLoading;
    @Bind(R.id.tv_fast)TextView tvFast;
    @Bind(R.id.rel_title)RelativeLayout relTitle;
    @Bind(R.id.img_back)ImageView ivBack;
    @Bind(R.id.tv_title)TextView tvTitle;
    @Bind(R.id.iv_play)ImageView ivPlay;
    @Bind(R.id.rootview)RelativeLayout rootView;

    public final static String TAG = LocalPlayActivity.class.getSimpleName();
    private String url = null;
    private String mTitle;
    /**
     * Only the value "http" is tested: it passes url to setVideoPath, and any other value treats
     * url as a local file path; initTV calls equals on it, so the extra has to be present.
     */
    private String mType;

    /**
     * Milliseconds between queuing TITLE_HIDE and mHandler hiding the title bar.
     */
    private static final int TITLE_HIDE_TIME = 3000;
    private static final int TITLE_HIDE = 30;
    private static final int UPDATE_FAST = 40;

    private GestureDetector gestureDetector;
    private MediaController mMediaController;
    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener;
    private LightnessVolumeView mLV;
    /**
     * Screen width in pixels; onScroll uses it to mark a right volume zone from 65 % and a left
     * brightness zone up to 35 %.
     */
    private int mWidth;

    /**
     * intoSeek stays true from the first horizontal drag until ACTION_UP. Until then, vertical
     * scrolls are not read as volume or brightness changes. currentSeek is the position the drag
     * began at, -1 outside a drag.
     */
    private int currentSeek = -1;
    private boolean intoSeek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        setContentView(R.layout.activity_local_play);
        ButterKnife.bind(this);
        initDatas();
        initTV();
        setListener();
        hideTitle();
        setBackClick();
        setPlayClick();
    }
    private void hideTitle(){
        mHandler.sendEmptyMessageDelayed(TITLE_HIDE,TITLE_HIDE_TIME);
    }

    private void initDatas() {
        url = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        mType = getIntent().getStringExtra("type");
        // String concatenation shows a missing title as the text "null"; PlayActivity sends an
        // empty string for typed stream addresses.
        tvTitle.setText(""+mTitle);
        Pair<Integer, Integer> screenPair = ScreenResolution.getResolution(this);
        mWidth = screenPair.first;
        // A 60 dp square overlay centred in rootView; dip2px converts the size to pixels for this
        // screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,60),DensityUtil.dip2px(this,60));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLV = new LightnessVolumeView(this);
        mLV.setLayoutParams(lp);
        mLV.setActivity(this);
        mLV.setBackgroundResource(R.drawable.loading_bg);
        mLV.setGravity(Gravity.CENTER);
        mLV.setVisibility(View.GONE);
        // Added as rootView's last child, so it draws over the video while it starts hidden.
        rootView.addView(mLV);
    }

    private void initTV() {
        //设置全屏
        videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH, 0);
        mMediaController = new MediaController(this);
        videoView.setMediaController(mMediaController);
        videoView.requestFocus();
        // A stream address goes in as a path string, while a local path is wrapped as a file Uri
        // first.
        if (mType.equals("http")){
            videoView.setVideoPath(url);
        }else {
            File videoFile = new File(url);
            Uri playUri = Uri.fromFile(videoFile);
            videoView.setVideoURI(playUri);
        }
        // The loading overlay is hidden here only if playback already runs; otherwise it stays
        // until a buffering-end event.
        if (videoView.isPlaying()) {
            linLoading.setVisibility(View.GONE);
        }
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    // On buffering start a playing video is paused under the loading overlay; a
                    // paused video is left as it is.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            linLoading.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Buffering end resumes playback every time, whether or not the matching start
                    // paused it.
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
                // Only MEDIA_ERROR_UNKNOWN shows a toast, but returning true marks every error
                // code as handled.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    Toast.makeText(LocalPlayActivity.this, "该视频无法播放！", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

    }
    private void setListener(){
        mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float x1 = e1.getX();
                float y1 = e1.getY();
                float x2 = e2.getX();
                float y2 = e2.getY();
                float hDis=Math.abs(x1-x2);
                float vDis=Math.abs(y1-y2);
                float absDisX = Math.abs(distanceX);
                float absDisY = Math.abs(distanceY);
                // A step more vertical than horizontal moves volume or brightness by one unit
                // unless this drag already seeks; distanceY is positive when the finger moves up,
                // which raises the level. The zone comes from where the drag began: on a 1080 px
                // wide screen x from 702 up controls volume and x up to 378 controls brightness,
                // while a middle start does nothing yet still consumes the step.
                if (absDisX<absDisY&&!intoSeek) {
                    if(distanceY>0){
                        if(x1>=mWidth*0.65){
                            mLV.changeVolume(1);
                        }else if(x1<=mWidth*0.35){
                            mLV.changeLightness(1);
                        }
                    }else{
                        if(x1>=mWidth*0.65){
                            mLV.changeVolume(-1);
                        }else if(x1<=mWidth*0.35){
                            mLV.changeLightness(-1);
                        }
                    }
                    return true;
                }else if(hDis>vDis){
                    intoSeek = true;
                    onSeekChange(x1, x2);
                    return true;
                }else{
                    // Reached in a seeking drag whose total movement has become more vertical; the
                    // step is left unconsumed and no seek happens.
                    return false;
                }
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // ivPlay is shown while a double tap has paused the video; tapping it resumes
                // through setPlayClick.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
                return super.onDoubleTap(e);
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap toggles the controller and title together. Showing them queues a
                // new 3 s hide in place of any earlier one.
                if (mMediaController.isShowing()){
                    mMediaController.hide();
                    relTitle.setVisibility(View.GONE);
                }else {
                    relTitle.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(TITLE_HIDE);
                    mHandler.sendEmptyMessageDelayed(TITLE_HIDE,TITLE_HIDE_TIME);
                    mMediaController.show();
                }
                return true;
            }
        };
        if(mSimpleOnGestureListener!=null){
            gestureDetector = new GestureDetector(this,mSimpleOnGestureListener);
        }
    }

    /**
     * The seek offset is the total drag from the gesture start, 10 ms per pixel, applied to the
     * position the drag began at. A 300 px drag moves 3000 ms. Drags of 200 px or less do nothing.
     */
    private void onSeekChange(float x1, float x2) {
        // The first call of a drag records the start position and later calls reuse it, so each
        // offset is measured from where the drag began and is not added up.
        if (currentSeek == -1) {
            currentSeek = (int) videoView.getCurrentPosition();
        }
        long currentPosition = currentSeek;
        long seek = 0;
        // x1 - x2 above 200 means the finger moved left, which rewinds.
        if(x1-x2>200){
            // Starting under 10 s into the video, any rewind jumps to 0. Otherwise, from 60000 ms
            // a 500 px left drag seeks to 60000 - 500*10 = 55000 ms.
            if(currentPosition<10000){
                seek = 0;
                setFashText(seek);
                videoView.seekTo(seek);
            }else{
                float distance = x1-x2;
                seek = Math.max(0, currentPosition-(long)distance*10);
                setFashText(seek);
                videoView.seekTo(seek);
            }
        }else if(x2-x1>200){
            // Starting within 10 s of the end, any forward drag jumps to the duration: with
            // duration 120000 and start 115000, 125000 exceeds it, so the seek goes to 120000.
            if((currentPosition+10000)>videoView.getDuration()){
                seek = videoView.getDuration();
                setFashText(seek);
                videoView.seekTo(seek);
            }else{
                float distance = x2-x1;
                seek = Math.min(videoView.getDuration(), currentPosition+(long)distance*10);
                setFashText(seek);
                videoView.seekTo(seek);
            }
        }
    }

    /**
     * Shows the drag target and the total length in tvFast, each formatted by
     * StringUtils.generateTime; onTouchEvent hides the label again on ACTION_UP.
     */
    private void setFashText(long seek){
        String showTime = StringUtils.generateTime(seek)+"/"+StringUtils.generateTime(videoView.getDuration());
        tvFast.setText(showTime);
        videoView.seekTo(seek);
        if(tvFast.getVisibility()!=View.VISIBLE){
            tvFast.setVisibility(View.VISIBLE);
        }
    }
    private void setBackClick(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView!=null){
                    if (videoView.isPlaying()){
                        videoView.pause();
                    }
                    videoView.stopPlayback();
                }
                finish();
            }
        });
    }
    //点击播放事件
    private void setPlayClick(){
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()){
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
            }
        });
    }
    //touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent gets touches that no child view consumed; the detector's return
        // value is ignored and the event still goes to super.
        if (gestureDetector!=null){
            gestureDetector.onTouchEvent(event);
        }
        // ACTION_UP ends any drag: the time label hides and the seek state resets, so the next
        // drag reads a fresh start position.
        if(event.getAction()==MotionEvent.ACTION_UP){
            tvFast.setVisibility(View.GONE);
            intoSeek = false;
            currentSeek = -1;
        }
        return super.onTouchEvent(event);
    }
    //onStop事件
    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    /**
     * Built during construction on the main thread, so its messages run there and may touch
     * relTitle.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==TITLE_HIDE){
                relTitle.setVisibility(View.GONE);
            }
            if(msg.what==UPDATE_FAST){
            }
        };
    };

    private void debug(String message) {
        Log.d(TAG, message);
    }
}
