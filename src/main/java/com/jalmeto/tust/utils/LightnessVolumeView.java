package com.jalmeto.tust.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The volume / brightness box of the video screens: each change sets the level, shows it here
 * for a moment and hides again.
 */
public class LightnessVolumeView extends TextView {
    /**
     * Milliseconds the box stays visible after the last change.
     */
    private static final int HIDE_TIME = 1000;

    private Activity mActivity;
    private AudioManager mAudioManager;

    private Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public LightnessVolumeView(Context context) {
        super(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setTextColor(Color.WHITE);
        setTextSize(14);
    }

    /**
     * changeLightness does nothing until this is set.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    // one step of the music stream up (delta > 0) or down
    public void changeVolume(int delta) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta;
        // Clamped to 0..max, so with max 15, volume 15 plus 1 stays 15.
        volume = Math.max(0, Math.min(max, volume));
        // Flags 0 shows no system volume panel; this box shows the level instead.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // 7 of 15 shows as 46%.
        showLevel("音量", max > 0 ? volume * 100 / max : 0);
    }

    // the window's brightness up or down by delta percent
    public void changeLightness(int delta) {
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        float brightness = lp.screenBrightness;
        if (brightness < 0) {
            // not set yet: start from the system setting (0-255)
            brightness = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        // Kept between 0.01 and 1; 0.5 with delta 10 gives 0.6, shown as 60%.
        brightness = Math.max(0.01f, Math.min(1f, brightness + delta / 100f));
        lp.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(lp);
        showLevel("亮度", Math.round(brightness * 100));
    }

    private void showLevel(String what, int percent) {
        setText(what + "\n" + percent + "%");
        setVisibility(View.VISIBLE);
        // Dropping the pending hide restarts the 1 s countdown, so the box stays up while changes
        // keep coming.
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_TIME);
    }
}
