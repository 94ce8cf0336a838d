/*
 * Exercises PlayActivity's 已下载 page and 添加 dialog, and LocalPlayActivity's playback and drag
 * seeking. Files are written straight into the download folder, and the page is read through the
 * fragment views that PlayActivity's pager holds. Started activities are caught through shadows
 * and then built from the same intent, so the data handed between the two screens is checked.
 * emptyDownloads runs before each test here and is also called from DownloadTest.
 */
package com.jalmeto.tust.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.play.fragments.DownloadFragment;
import com.jalmeto.tust.play.services.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 科大Player: 已下载 and 添加. */
public class PlayTest extends AppTest {
    /**
     * The folder DownloadService writes into, shared with DownloadTest.
     */
    static final File DIR = new File(DownloadService.DOWNLOAD_PATH);

    @Before
    public void emptyDownloads() {
        // listFiles gives null when the folder does not exist; the loop then deletes nothing, and
        // mkdirs creates the folder.
        File[] files = DIR.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        DIR.mkdirs();
    }

    @Test
    public void downloadedListsVideosAndPlaysOne() throws IOException {
        // With an empty folder the page shows tv_ship and hides the list.
        View page = page(Robolectric.buildActivity(PlayActivity.class).setup().get(), 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ship).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());

        // a video, another file and a part file still coming in: only the video is listed
        File video = write("毕业典礼.mp4", 2048);
        write("笔记.txt", 10);
        write("宣传片.mp4.tmp", 10);
        // A new activity is built so the list is read after the files exist.
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class).setup().get();
        page = page(a, 0);
        ListView list = page.findViewById(R.id.listview);
        assertEquals(View.GONE, page.findViewById(R.id.tv_ship).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only the .mp4 is counted; the .txt and the .mp4.tmp part file are left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("毕业典礼.mp4", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The size is shown in the platform's formatted form for 2048 bytes.
        assertEquals(android.text.format.Formatter.formatFileSize(a, 2048),
                ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        // Tapping the row opens LocalPlayActivity with type "local".
        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("local", intent.getStringExtra("type"));
        LocalPlayActivity p = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        assertEquals("毕业典礼.mp4", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        // The local file reaches the video as a file Uri, unlike the network address in the 添加
        // test, which arrives as a plain path.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(inner(p.findViewById(R.id.video))).getVideoURIString());

        // files gone from the folder leave the list at its next update
        emptyDownloads();
        // After the folder is emptied, update re-reads it, leaving 0 rows and tv_ship visible.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        ((DownloadFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).update();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_ship).getVisibility());
    }

    @Test
    public void dragSeeksFromWhereItBegan() {
        Intent intent = new Intent().putExtra("url", "/a.mp4").putExtra("type", "local");
        LocalPlayActivity p = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        VideoView video = p.findViewById(R.id.video);
        // Duration is 600000 ms, so the clamping is tested only at the low end.
        shadowOf(inner(video)).setDuration(600000);
        video.seekTo(60000);
        // Down at 100 and last move at 420 gives 320 px; at 10 ms per px that is 3200 ms, added to
        // 60000 from when the drag began, so 63200. Moves are not summed.
        drag(p, 100, 400, 410, 420);
        assertEquals(63200, video.getCurrentPosition());
        video.seekTo(12000);
        // Dragging from 1500 to 100 is -1400 px, or -14000 ms; from 12000 that would be -2000, so
        // the position clamps at 0.
        drag(p, 1500, 100);
        assertEquals(0, video.getCurrentPosition());
    }

    /** A finger down at xs[0], moved through the rest and lifted. */
    private static void drag(LocalPlayActivity p, float... xs) {
        // Runs xs.length + 1 times: DOWN at xs[0], MOVE at each later x, then UP repeating the
        // last x, with event times 10 ms apart and y fixed at 500.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            p.onTouchEvent(MotionEvent.obtain(0, i * 10, action, xs[Math.min(i, xs.length - 1)], 500, 0));
        }
    }

    @Test
    public void addRefusesAnEmptyAddressAndPlaysOne() {
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class).setup().get();
        a.findViewById(R.id.play_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An empty address shows the toast, keeps the dialog open and starts nothing.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入流媒体地址", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        String url = "http://tv.ejia.net/hls/cctv1hd.m3u8";
        ((EditText) dialog.findViewById(R.id.et_add)).setText(url);
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalPlayActivity.class.getName(), intent.getComponent().getClassName());
        LocalPlayActivity p = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        // No title extra is sent from the dialog, so the title is empty.
        assertEquals("", ((TextView) p.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf(inner(p.findViewById(R.id.video))).getVideoPath());
    }

    /** The page of 科大Player's tabs: 0 已下载, 1 正在下载. */
    static View page(PlayActivity a, int position) {
        // Returns the fragment's view from the pager's adapter, so the activity must already be
        // set up.
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static android.widget.VideoView inner(View standIn) {
        // The app's video widget keeps the platform VideoView as its first child, whose shadow
        // records the path or Uri it was given.
        return (android.widget.VideoView) ((ViewGroup) standIn).getChildAt(0);
    }

    private static File write(String name, int size) throws IOException {
        // Writes size zero bytes, replacing any file with that name.
        File file = new File(DIR, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
