/*
 * Checks TVActivity's three channel tabs and the touch controls shared by PlayTVActivity and
 * LocalPlayActivity. idle advances the main looper's clock so delayed hides and taps resolve.
 * touch dispatches single events through the activity at the current uptime, and the helpers build
 * taps, double taps and unfinished drags from them. checkScreen runs one sequence on both screens,
 * so both must answer the same way, while the platform VideoView's shadow inside each screen's
 * video widget reports path, state and duration.
 */
package com.jalmeto.tust.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.ui.PlayTVActivity;
import com.jalmeto.tust.ui.TVActivity;
import com.jalmeto.tust.utils.LightnessVolumeView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** 科大TV and the two video screens. */
public class TVTest extends AppTest {

    @Test
    public void tabsOpenTheTappedChannel() {
        TVActivity a = Robolectric.buildActivity(TVActivity.class).setup().get();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        String[] titles = {"高清频道", "央视频道", "地方卫视"};
        // Expected channel counts per tab, in tab order.
        int[] counts = {24, 16, 43};
        // a channel deep in each list, so a name or url out of step shows
        int[] picks = {7, 13, 11};
        String[][] opened = {{"北京卫视", "http://tv.ejia.net/hls/btv1hd.m3u8"},
                {"CCTV14", "http://tv.ejia.net/hls/cctv14.m3u8"},
                {"安徽卫视", "http://tv.ejia.net/hls/ahtv.m3u8"}};
        assertEquals(3, tabs.getTabCount());
        // Holds the last tab's intent, so PlayTVActivity is built for 安徽卫视.
        Intent intent = null;
        for (int t = 0; t < 3; t++) {
            assertEquals(titles[t], tabs.getTabAt(t).getText().toString());
            tabs.getTabAt(t).select();
            // Lets the pager settle on the selected page before its grid is read.
            idle(100);
            RecyclerView grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(t)
                    .getView().findViewById(R.id.recyclerview);
            assertEquals(counts[t], grid.getAdapter().getItemCount());
            grid.findViewHolderForAdapterPosition(picks[t]).itemView.performClick();
            intent = shadowOf(a).getNextStartedActivity();
            assertEquals(PlayTVActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(opened[t][0], intent.getStringExtra("title"));
            assertEquals(opened[t][1], intent.getStringExtra("url"));
        }
        PlayTVActivity p = Robolectric.buildActivity(PlayTVActivity.class, intent).setup().get();
        assertEquals("安徽卫视", text(p, R.id.tv_title));
        assertEquals("http://tv.ejia.net/hls/ahtv.m3u8", video(p).getVideoPath());
    }

    @Test
    public void tabsKeepTheirChannelsWhenRecreated() {
        ActivityController<TVActivity> c = Robolectric.buildActivity(TVActivity.class).setup();
        ((TabLayout) c.get().findViewById(R.id.tablayout)).getTabAt(2).select();
        idle(100);
        // Recreated after selecting the third tab; each tab must still list its full count, and
        // position 11 must still open 安徽卫视.
        TVActivity a = c.recreate().get();
        int[] counts = {24, 16, 43};
        for (int t = 0; t < 3; t++) {
            ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(t).select();
            idle(100);
            RecyclerView grid = page(a, t).getView().findViewById(R.id.recyclerview);
            assertEquals(counts[t], grid.getAdapter().getItemCount());
            if (t == 2) {
                grid.findViewHolderForAdapterPosition(11).itemView.performClick();
                Intent intent = shadowOf(a).getNextStartedActivity();
                assertEquals("安徽卫视", intent.getStringExtra("title"));
                assertEquals("http://tv.ejia.net/hls/ahtv.m3u8", intent.getStringExtra("url"));
            }
        }
    }

    /** Each move of one drag seeks from where the video was when the drag began. */
    @Test
    public void aLongerDragSeeksFromTheDragsStart() {
        Intent tv = new Intent().putExtra("url", "http://tv.ejia.net/hls/cctv1.m3u8").putExtra("title", "CCTV1");
        PlayTVActivity a = Robolectric.buildActivity(PlayTVActivity.class, tv).setup().get();
        // Duration is set to 600000 ms, the 10:00 shown in tv_fast.
        video(a).setDuration(600000);
        drag(a, 20, 300, 300, 300);
        // Second move without lifting: 400 - 20 = 380 px gives 3800 ms from the drag's start, not
        // 2800 plus another offset.
        touch(a, MotionEvent.ACTION_MOVE, 400, 300);
        assertEquals(3800L, ((io.vov.vitamio.widget.VideoView) a.findViewById(R.id.video)).getCurrentPosition());
        // 3800 ms is shown as 00:03, so the seconds are truncated.
        assertEquals("00:03/10:00", text(a, R.id.tv_fast));
    }

    @Test
    public void videoScreensAnswerTapsAndDrags() throws Exception {
        Intent tv = new Intent().putExtra("url", "http://tv.ejia.net/hls/cctv1.m3u8").putExtra("title", "CCTV1");
        checkScreen(Robolectric.buildActivity(PlayTVActivity.class, tv).setup().get(), "CCTV1");
        File file = File.createTempFile("clip", ".mp4");
        Intent local = new Intent().putExtra("url", file.getPath()).putExtra("title", "clip.mp4")
                .putExtra("type", "local");
        LocalPlayActivity l = Robolectric.buildActivity(LocalPlayActivity.class, local).setup().get();
        assertEquals(Uri.fromFile(file).toString(), video(l).getVideoURIString());
        checkScreen(l, "clip.mp4");
    }

    private void checkScreen(Activity a, String title) {
        View titleBar = a.findViewById(R.id.rel_title);
        View play = a.findViewById(R.id.iv_play);
        TextView fast = a.findViewById(R.id.tv_fast);
        ShadowVideoView video = video(a);
        // the title shows, then hides after 3 s
        assertEquals(title, text(a, R.id.tv_title));
        // The title bar is still visible at 2900 ms and gone by 3100 ms.
        idle(2900);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        idle(200);
        assertEquals(View.GONE, titleBar.getVisibility());
        // a tap shows the title and the controls, the next hides both
        tap(a, 160, 400);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        tap(a, 160, 400);
        assertEquals(View.GONE, titleBar.getVisibility());
        // a double tap starts, the next pauses and shows the play button, which starts again
        doubleTap(a);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        doubleTap(a);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, play.getVisibility());
        // up on the right edge: one step of volume, shown in the box
        AudioManager audio = (AudioManager) a.getSystemService(Activity.AUDIO_SERVICE);
        // Starts from volume 5, so a 50 px drag up at x 300 should give 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        drag(a, 300, 300, 300, 250);
        up(a);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        LightnessVolumeView box = box(a);
        assertEquals(View.VISIBLE, box.getVisibility());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The percentage is 6 * 100 divided by the stream's maximum, using integer division.
        assertEquals("音量\n" + 600 / max + "%", box.getText().toString());
        // down on the left edge: one percent less brightness, from the system setting
        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        drag(a, 20, 250, 20, 300);
        up(a);
        assertEquals(0.39f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("亮度\n39%", box.getText().toString());
        // The box hides within 1100 ms after the finger lifts.
        idle(1100);
        assertEquals(View.GONE, box.getVisibility());
        // a drag of 280 px to the right seeks 2.8 s on and shows the time until the finger lifts
        video.setDuration(600000);
        // 300 - 20 = 280 px at 10 ms per px gives 2800 ms, shown as 00:02.
        drag(a, 20, 300, 300, 300);
        assertEquals(2800L, ((io.vov.vitamio.widget.VideoView) a.findViewById(R.id.video)).getCurrentPosition());
        assertEquals(View.VISIBLE, fast.getVisibility());
        assertEquals("00:02/10:00", fast.getText().toString());
        up(a);
        assertEquals(View.GONE, fast.getVisibility());
        // the back arrow stops the video and closes the screen
        a.findViewById(R.id.img_back).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(a.isFinishing());
    }

    private static ShadowVideoView video(Activity a) {
        // Reads the shadow of the platform VideoView that the video widget holds as its first
        // child.
        ViewGroup stand = a.findViewById(R.id.video);
        return shadowOf((android.widget.VideoView) stand.getChildAt(0));
    }

    private static LightnessVolumeView box(Activity a) {
        // Searches only rootview's direct children and fails the test when no box is found.
        ViewGroup root = a.findViewById(R.id.rootview);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LightnessVolumeView) {
                return (LightnessVolumeView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no volume box");
    }

    private static void idle(long ms) {
        // Runs everything posted to the main looper within the next ms milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(Activity a, int action, float x, float y) {
        // Each event is stamped with the current uptime and recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(Activity a, float x, float y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        // Waits 400 ms after lifting, longer than the 100 ms gap doubleTap leaves between its
        // taps, so queued work has run before the caller checks.
        idle(400);
    }

    private static void doubleTap(Activity a) {
        touch(a, MotionEvent.ACTION_DOWN, 160, 400);
        touch(a, MotionEvent.ACTION_UP, 160, 400);
        idle(100);
        touch(a, MotionEvent.ACTION_DOWN, 160, 400);
        touch(a, MotionEvent.ACTION_UP, 160, 400);
        idle(400);
    }

    /**
     * Leaves the finger down; callers lift with up or send more moves.
     */
    private static void drag(Activity a, float x1, float y1, float x2, float y2) {
        touch(a, MotionEvent.ACTION_DOWN, x1, y1);
        touch(a, MotionEvent.ACTION_MOVE, x2, y2);
    }

    private static void up(Activity a) {
        // The lift is sent at 0,0, so only the DOWN and MOVE positions decide the gesture.
        touch(a, MotionEvent.ACTION_UP, 0, 0);
    }
}
