package com.jalmeto.tust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/**
 * Base of the app's tests: the replacement server runs on this machine as the JVM's HTTP proxy, with
 * its seed data restored before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The server starts once per class. Its data is reset before each test, so no test sees
     * another's transfers or password changes.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        ReplacementServer.start();
    }

    @Before
    public void resetServer() throws IOException {
        ReplacementServer.reset();
    }

    /**
     * Runs the main looper, its clock moving on with real time, until cond holds as background requests
     * answer; fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        // Deadline of 10 s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the paused main looper's clock 20 ms and runs what is due. The sleep below
            // gives the background requests real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            // The condition is tested before the deadline, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Points the JVM's proxy at a socket of this machine that closes each connection unanswered, so
     * every request fails here (at a closed port the JDK would go to the host itself), until
     * ReplacementServer.start() points it back.
     */
    public static void dropRequests() throws IOException {
        // Port 0 takes any free port.
        ServerSocket s = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    // Each connection is closed at once, so a request fails with an IOException
                    // instead of hanging.
                    s.accept().close();
                }
            } catch (IOException e) {
                // closed
            }
        });
        // A daemon thread does not keep the JVM alive. The socket stays open for the rest of the
        // run.
        t.setDaemon(true);
        t.start();
        // Only the port changes; the proxy host stays as it was set.
        System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
    }

    /** Starts an activity with this intent (null for none) and brings it up. */
    public static <T extends Activity> T open(Intent intent, Class<T> c) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits for the next activity from started and checks that it is c. */
    public static Intent started(Activity from, Class<?> c) {
        waitFor(c.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens MainActivity, taps the home shortcut at pos (checking its label); returns what it starts. */
    public static Intent tapHome(int pos, String label, Class<?> c) {
        Activity main = open(null, MainActivity.class);
        // The shortcuts sit in the feed list's header, so they are looked up under the list.
        RecyclerView shortcuts = main.findViewById(R.id.listview).findViewById(R.id.recyclerview);
        // A RecyclerView makes no view holders until it is measured and laid out. Here it is 1080
        // px wide and at most 1920 px tall.
        shortcuts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        shortcuts.layout(0, 0, 1080, shortcuts.getMeasuredHeight());
        // Returns null for a position outside the laid-out area, which would fail here.
        View cell = shortcuts.findViewHolderForAdapterPosition(pos).itemView;
        assertEquals(label, text(cell, R.id.text));
        cell.performClick();
        return started(main, c);
    }

    public static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    /** The page of a ViewPager (R.id.viewpager) with a FragmentPagerAdapter. */
    public static Fragment page(FragmentActivity a, int i) {
        // This is the tag FragmentPagerAdapter gives its pages. A page not yet created yields
        // null.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    public static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of view id in the list's row pos. */
    public static String row(ListView lv, int pos, int id) {
        // Builds a fresh row view with no convertView, so the list does not need to be laid out.
        return text(lv.getAdapter().getView(pos, null, lv), id);
    }

    /** Clicks; returns the toast that follows (after the server answers). */
    public static String clickToast(View v) {
        // The count is taken before the click, so an older toast does not satisfy the wait.
        int n = ShadowToast.shownToastCount();
        v.performClick();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Tells the list's scroll listener that the last row shows and scrolling stopped. */
    public static void scrollToEnd(AbsListView.OnScrollListener l, ListView lv) {
        // With first visible 0 and visible = total = count, the last row counts as shown.
        l.onScroll(lv, 0, lv.getCount(), lv.getCount());
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
