/*
 * Stand-in for Vitamio's VideoView, written from the app's calls: it holds the framework's
 * android.widget.VideoView, which decodes and draws, and adds what the app calls in Vitamio's
 * form (long positions, the layout mode, Vitamio's listener types). It cannot extend the
 * framework's view because Vitamio's getCurrentPosition()/getDuration() return long.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout {
    public static final int VIDEO_LAYOUT_STRETCH = 2;

    private final FrameworkVideoView mVideo;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideo = new FrameworkVideoView(context);
        addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // VIDEO_LAYOUT_STRETCH stretches the picture over the whole view; the others keep its aspect ratio
    public void setVideoLayout(int layout, float aspectRatio) {
        // aspectRatio is ignored in this stub, which only tells stretch from not stretch;
        // Vitamio's own VideoView uses the ratio when it sizes the picture.
        mVideo.stretch = layout == VIDEO_LAYOUT_STRETCH;
        mVideo.requestLayout();
    }

    public void setMediaController(MediaController controller) {
        mVideo.setMediaController(controller);
        if (controller != null) {
            // attached now, so the controller shows on a tap even before the stream is ready
            controller.setMediaPlayer(mVideo);
            controller.setAnchorView(this);
        }
    }

    public void setVideoPath(String path) {
        mVideo.setVideoPath(path);
    }

    public void setVideoURI(Uri uri) {
        mVideo.setVideoURI(uri);
    }

    public boolean isPlaying() {
        return mVideo.isPlaying();
    }

    public void start() {
        mVideo.start();
    }

    public void pause() {
        mVideo.pause();
    }

    public void stopPlayback() {
        mVideo.stopPlayback();
    }

    public long getCurrentPosition() {
        return mVideo.getCurrentPosition();
    }

    public long getDuration() {
        return mVideo.getDuration();
    }

    public void seekTo(long msec) {
        // The framework view takes an int, so a position beyond Integer.MAX_VALUE ms (about 24.8
        // days) keeps only its low 32 bits here, unlike Vitamio, whose seekTo takes the long as it
        // is.
        mVideo.seekTo((int) msec);
    }

    // the app's listeners never read the player argument, so they get null for it
    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        mVideo.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(null, what, extra);
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        mVideo.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(null, what, extra);
            }
        });
    }

    private static class FrameworkVideoView extends android.widget.VideoView {
        boolean stretch;

        FrameworkVideoView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (stretch) {
                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // taps are the screen's: its gesture detector shows and hides the controller itself
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
