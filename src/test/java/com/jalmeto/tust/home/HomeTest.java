/*
 * Drives MainActivity under Robolectric against the replacement server, covering the drawer and
 * back key, the self-turning banner, the eight shortcuts, the paged home feed with
 * pull-to-refresh, recreation, dropped requests, and ZiXiActivity's rooms across a recreate. No
 * frames are drawn and no finger touches the screen, so the helpers at the bottom do that work.
 * They build drags from MotionEvents and idle the main looper 100 ms after each event. They also
 * push the drawer's slide and the refresh spinner's move to their end by hand. Expected feed
 * titles come from the seed file sorted on createdAt, and every feed count carries one extra for
 * the banner header view. Tests that call dropRequests restart the server in a finally block, so
 * later steps find it answering again.
 */
package com.jalmeto.tust.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.MainActivity;
import com.jalmeto.tust.R;
import com.jalmeto.tust.card.CardActivity;
import com.jalmeto.tust.datas.MainData;
import com.jalmeto.tust.fragments.MainFragment;
import com.jalmeto.tust.pan.PanActivity;
import com.jalmeto.tust.play.PlayActivity;
import com.jalmeto.tust.ui.BannerActivity;
import com.jalmeto.tust.ui.HelpActivity;
import com.jalmeto.tust.ui.NewsActivity;
import com.jalmeto.tust.ui.NewsContentActivity;
import com.jalmeto.tust.ui.NoticeActivity;
import com.jalmeto.tust.ui.TVActivity;
import com.jalmeto.tust.ui.ZiXiActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import replacement.BmobHost;
import replacement.ReplacementServer;

/** The shell and the home feed of MainActivity, against the replacement server. */
public class HomeTest extends AppTest {

    @Test
    public void menuButtonOpensDrawerPagesSwitchAndBackWalksHomeThenLeaves() {
        // setup() runs create, start and resume without waiting for any request, which is enough
        // here because only the navigation is checked.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("科大主页", title(a));
        openDrawer(a);
        choose(a, "科大简介");
        assertEquals("科大简介", title(a));
        // pageShown searches the content container for the page's string and requires the view to
        // be shown, so a page that is added but hidden does not pass.
        assertTrue(pageShown(a, R.string.home_introduction));
        assertFalse(feed(a).isShown());
        openDrawer(a);
        choose(a, "科大主页");
        assertEquals("科大主页", title(a));
        assertTrue(feed(a).isShown());
        assertFalse(pageShown(a, R.string.home_introduction));
        openDrawer(a);
        choose(a, "关于我们");
        assertEquals("关于我们", title(a));
        assertTrue(pageShown(a, R.string.home_about));
        assertFalse(feed(a).isShown());

        openDrawer(a);
        // With the drawer open, back only closes the drawer, so the title must still name the page
        // chosen last.
        a.onBackPressed();
        waitFor("the drawer to close", () -> !drawerOpen(a));
        assertEquals("关于我们", title(a));
        // Back on a page other than home returns to the home feed instead of leaving.
        a.onBackPressed();
        waitFor("the home page", () -> feed(a).isShown());
        assertEquals("科大主页", title(a));
        assertFalse(pageShown(a, R.string.home_about));
        assertFalse(a.isFinishing());
        // Only back on the home page itself finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannerShowsItsPagesTurnsAndATapOpensThatPagesUrl() throws IOException {
        MainActivity a = start();
        // The banner's ViewPager is taken to be the first child of the convenientBanner view.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // The page must be laid out and hold a loaded drawable before the turn is timed, so the
        // picture is known to have arrived.
        waitFor("the first banner picture", () -> shownPage(pager) != null
                && ((ImageView) shownPage(pager)).getDrawable() != null);
        // turns every 5 s, back to the first after the last
        int before = pager.getCurrentItem();
        // Idling the main looper for 5 s of simulated time lets the banner's timer fire once. For
        // example, before = 3 gives (3 + 1) % 4 = 0, the wrap back to the first page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int page = pager.getCurrentItem();
        assertEquals((before + 1) % 4, page);
        // After the turn, the new page must sit at currentItem × pager width before it can be
        // found and tapped.
        waitFor("the next page in place", () -> shownPage(pager) != null);
        shownPage(pager).performClick();
        Intent intent = started(a, BannerActivity.class);
        // The expected url is the banner.json entry at the same index as the tapped page, so
        // adapter order and file order must match.
        String url = ReplacementServer.data("banner.json").getAsJsonArray().get(page)
                .getAsJsonObject().get("url").getAsString();
        assertEquals(url, intent.getStringExtra("url"));
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        assertEquals("科大头条", title(banner));
        // The WebView shadow records the last url handed to loadUrl, which shows that
        // BannerActivity loads the url it was given.
        assertEquals(url, shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachShortcutOpensItsScreen() {
        MainActivity a = start();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerview);
        String[] labels = {"科大新闻", "科大公告", "科大云盘", "科大TV", "科大Player", "自习教室", "Help小站", "一卡通"};
        List<Class<?>> screens = Arrays.<Class<?>>asList(NewsActivity.class, NoticeActivity.class,
                PanActivity.class, TVActivity.class, PlayActivity.class, ZiXiActivity.class,
                HelpActivity.class, CardActivity.class);
        // All eight cells must already be laid out as children, and index i of labels pairs with
        // index i of screens.
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(labels[i], ((TextView) cell.findViewById(R.id.text)).getText().toString());
            // Each cell is tapped in turn, and the started check for that cell must name the
            // matching screen class.
            cell.performClick();
            started(a, screens.get(i));
        }
    }

    @Test
    public void feedShowsTenNewestAndStoppingAtTheEndLoadsTheNextUntilNoneLeft() throws IOException {
        MainActivity a = start();
        ListView feed = feed(a);
        // titles skips the header view, so this compares exactly the ten data rows.
        assertEquals(newest(10), titles(feed));
        // Child 0 is the banner header, so child 1 is the first data row. Its date text must equal
        // that row's createdAt.
        View first = feed.getChildAt(1);
        assertEquals(((MainData) feed.getItemAtPosition(1)).getCreatedAt(),
                ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        // Each stop at the end loads ten more rows. With 25 seed rows the second stop brings only
        // 5, giving 25.
        stopAtEnd(feed, 20);
        assertEquals(newest(20), titles(feed));
        stopAtEnd(feed, 25);
        assertEquals(newest(25), titles(feed));
        // A third stop finds nothing left. The count is already 26 (25 rows plus the header), so
        // the wait passes at once, and the toast then shows that the empty page was answered.
        stopAtEnd(feed, 25);
        waitFor("the last-page toast", () -> "没有更多动态啦!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(26, feed.getCount());
    }

    @Test
    public void pullToRefreshReloadsTheFirstTen() throws Exception {
        MainActivity a = start();
        ListView feed = feed(a);
        JsonObject row = new JsonObject();
        row.addProperty("title", "新学期选课通知");
        row.addProperty("summary", "选课系统本周开放。");
        row.addProperty("url", "http://www.tust.edu.cn/xwzx/new.htm");
        // The row is added to the server's MainData table. The expected list below puts it first,
        // ahead of the nine newest seed rows, so a refresh must still return exactly ten rows.
        BmobHost.addRow("MainData", row);
        pull(a);
        waitFor("the refresh", () -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> expected = new ArrayList<>(newest(9));
        expected.add(0, "新学期选课通知");
        assertEquals(expected, titles(feed));
    }

    @Test
    public void aRowOpensItsNewsContent() throws IOException {
        MainActivity a = start();
        ListView feed = feed(a);
        // a tap on the banner header opens nothing
        feed.performItemClick(feed.getChildAt(0), 0, feed.getItemIdAtPosition(0));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Position 2 is the second data row, which is why its title is checked against
        // newest(2).get(1).
        MainData row = (MainData) feed.getItemAtPosition(2);
        feed.performItemClick(feed.getChildAt(2), 2, feed.getItemIdAtPosition(2));
        Intent intent = started(a, NewsContentActivity.class);
        // The expected url is the news content endpoint with the row's own url URL-encoded in
        // UTF-8 as a query value.
        String url = "http://203.0.113.10/tust/newscontent.php?url=" + URLEncoder.encode(row.getUrl(), "utf-8");
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(newest(2).get(1), row.getTitle());
        NewsContentActivity news = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Paging rule: a refresh starts the paging over, so the next stop at the end brings rows 11 to 20 again. */
    @Test
    public void refreshStartsPagingOver() throws Exception {
        MainActivity a = start();
        ListView feed = feed(a);
        // Worked example: after this stop the feed holds 20 rows. The refresh shrinks it to 10 (11
        // with the header), and the next stop must bring rows 11 to 20 again rather than 21 to 25.
        stopAtEnd(feed, 20);
        pull(a);
        waitFor("the refresh", () -> feed.getCount() == 11);
        assertEquals(newest(10), titles(feed));
        stopAtEnd(feed, 20);
        assertEquals(newest(20), titles(feed));
    }

    @Test
    public void aRecreatedShellKeepsItsPageAndSwitchesCleanly() {
        // The controller is kept so the same activity can be recreated, as on a rotation.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        openDrawer(c.get());
        choose(c.get(), "关于我们");
        // recreate destroys the activity and builds a new one. The chosen page must come back, and
        // switching home afterwards must hide it, so no stale page stays visible over the feed.
        MainActivity a = c.recreate().get();
        assertEquals("关于我们", title(a));
        assertTrue(pageShown(a, R.string.home_about));
        openDrawer(a);
        choose(a, "科大主页");
        assertTrue(feed(a).isShown());
        assertFalse(pageShown(a, R.string.home_about));
    }

    /** No server: the shortcuts still show; a load-more that failed is asked for again once it answers. */
    @Test
    public void failedRequestsLoseNoShortcutsAndNoPage() throws Exception {
        // While requests are dropped, the shortcut grid must still fill all eight cells, since it
        // needs no server.
        dropRequests();
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerview);
            waitFor("the shortcuts", () -> grid.getChildCount() == 8);
        } finally {
            // The server is restarted in finally so the rest of this test and later tests find it
            // answering even if the wait fails.
            ReplacementServer.start();
        }
        MainActivity a = start();
        // The home fragment sits in R.id.content and is handed to scrollToEnd together with its
        // list.
        MainFragment home = (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        dropRequests();
        try {
            scrollToEnd(home, feed(a));
            // A load-more that fails must show the error toast and add no rows.
            waitFor("the error", () -> "加载出错啦!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReplacementServer.start();
        }
        // Once the server answers again, the same scroll must ask for the failed page again. The
        // count becomes 21, which is 20 rows plus the header.
        scrollToEnd(home, feed(a));
        waitFor("20 rows", () -> feed(a).getCount() == 21);
        assertEquals(newest(20), titles(feed(a)));
    }

    /** Rooms shown survive a recreate; a screen left before its rooms answer is not built. */
    @Test
    public void studyRoomsSurviveARecreateAndALeaveBeforeTheyLoad() {
        ActivityController<ZiXiActivity> c = Robolectric.buildActivity(ZiXiActivity.class).setup();
        waitFor("the rooms", () -> page(c.get(), 0) != null);
        int rooms = ((ListView) page(c.get(), 0).getView().findViewById(R.id.listview)).getCount();
        assertTrue(rooms > 0);
        // gate blocks AsyncTask's serial executor, so any task queued behind it, such as a room
        // load started by the recreate, cannot run yet. done later marks that everything queued
        // ahead of it has finished.
        CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        try {
            ZiXiActivity a = c.recreate().get();
            // Right after the recreate, with loads still blocked, the new screen already shows the
            // same number of rooms, so the rooms are carried across the recreate and not fetched
            // again.
            assertEquals(rooms, ((ListView) page(a, 0).getView().findViewById(R.id.listview)).getCount());
            // The recreated activity is destroyed while its load is still held behind the gate.
            c.pause().stop().destroy();
            gate.countDown();
            // The serial executor runs tasks in order. done therefore reaches zero only after
            // every task queued before this marker has run.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitFor("the load", () -> done.getCount() == 0);
            // A screen that was destroyed before its rooms arrived must never get an adapter on
            // its pager.
            assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        } finally {
            // The gate is opened again in finally so a failed assertion does not leave the shared
            // executor blocked for later tests. countDown on a latch already at zero has no
            // effect.
            gate.countDown();
        }
    }

    // --- helpers ---

    /** MainActivity with its banner, shortcuts and first ten rows loaded. */
    static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recyclerview);
        // 11 is ten rows plus the banner header, and 8 is the number of shortcut cells. Both must
        // be in place before a test starts.
        waitFor("the home feed", () -> feed(a).getCount() == 11 && grid.getChildCount() == 8);
        return a;
    }

    static ListView feed(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /** Robolectric draws no frames: the drawer's slide is moved on as a drawn frame would (computeScroll). */
    static boolean drawerOpen(Activity a) {
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        // computeScroll moves the drawer's scroller one step, so repeated polling walks the slide
        // to its end.
        drawer.computeScroll();
        return drawer.isDrawerOpen(a.findViewById(R.id.navigation_right));
    }

    /** Taps the toolbar's menu button and waits for the drawer. */
    static void openDrawer(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked. The navigation button that opens
            // the drawer is expected to be one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        waitFor("the drawer to open", () -> drawerOpen(a));
    }

    /** Taps a drawer item by its text and waits for the drawer to close. */
    static void choose(Activity a, String item) {
        View v = withText(a.findViewById(R.id.navigation_right), item);
        // The text view itself usually has no listener, so this climbs to the nearest ancestor
        // that does, such as the menu row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor("the drawer to close", () -> !drawerOpen(a));
    }

    static boolean pageShown(Activity a, int text) {
        View v = withText(a.findViewById(R.id.content), a.getString(text));
        return v != null && v.isShown();
    }

    static View withText(View v, String text) {
        // The search is depth-first in child order and returns the first view whose text matches
        // exactly, or null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when it is laid out (width > 0) and its left edge equals
            // currentItem × pager width. For example, item 2 of a 1080-wide pager has its left
            // edge at 2160.
            if (page.getWidth() > 0 && page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page;
            }
        }
        return null;
    }

    /** Titles of the seed's MainData rows, newest first. */
    static List<String> newest(int n) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : ReplacementServer.data("bmob/MainData.json").getAsJsonArray()) {
            rows.add(e.getAsJsonObject());
        }
        // Rows are sorted on the createdAt strings in descending order, so the order follows their
        // text. subList throws if n exceeds the number of seed rows.
        rows.sort((x, y) -> y.get("createdAt").getAsString().compareTo(x.get("createdAt").getAsString()));
        List<String> titles = new ArrayList<>();
        for (JsonObject row : rows.subList(0, n)) {
            titles.add(row.get("title").getAsString());
        }
        return titles;
    }

    static List<String> titles(ListView feed) {
        List<String> titles = new ArrayList<>();
        // The loop starts after the header views, so the banner header is never cast to MainData.
        for (int i = feed.getHeaderViewsCount(); i < feed.getCount(); i++) {
            titles.add(((MainData) feed.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** Drags the list up, lifting the finger after each drag, until its last row shows; then waits for rows. */
    static void stopAtEnd(ListView feed, int rows) {
        int before = feed.getCount();
        do {
            // Dragging from 90 % down to 20 % of the height moves the content up, toward the
            // list's end.
            drag(feed, 0.9f, 0.2f);
        } while (feed.getLastVisiblePosition() < before - 1 && feed.getCount() == before);
        // rows + 1 accounts for the banner header view.
        waitFor(rows + " rows", () -> feed.getCount() == rows + 1);
    }

    /**
     * Drags the list back to its top, then pulls the home page down. Robolectric draws no frames, so the end of
     * the spinner's move is told to its view as a drawn frame would (ViewGroup.finishAnimatingView).
     */
    static void pull(Activity a) throws Exception {
        // The list is first brought to its very top, because a pull only refreshes when the list
        // cannot scroll up any further.
        while (feed(a).canScrollVertically(-1)) {
            drag(feed(a), 0.2f, 0.9f);
        }
        ViewGroup refresh = a.findViewById(R.id.refresh);
        drag(refresh, 0.1f, 0.9f);
        // The spinner is whichever child of the refresh layout is not the feed list.
        View spinner = refresh.getChildAt(refresh.getChildAt(0) == feed(a) ? 1 : 0);
        waitFor("the spinner in place", () -> spinner.getAnimation() == null || spinner.getAnimation().hasEnded());
        // View.onAnimationEnd is not public, so it is reached by reflection and called as a
        // finished animation frame would call it.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // Worked example: with a height of 1000, a drag with from = 0.9 and to = 0.2 runs from y0
        // = 900 to y1 = 200.
        float y0 = v.getHeight() * from, y1 = v.getHeight() * to;
        touch(v, t, MotionEvent.ACTION_DOWN, x, y0);
        // Ten moves share out the distance evenly. With the figures above each step is 70 px, and
        // the tenth move lands exactly on y1.
        for (int i = 1; i <= 10; i++) {
            touch(v, t, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10);
        }
        touch(v, t, MotionEvent.ACTION_UP, x, y1);
    }

    static void touch(View v, long downTime, int action, float x, float y) {
        // Every event carries the same downTime, so the view treats them as a single gesture. The
        // meta state is 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event returns to MotionEvent's pool only after dispatch, once the view is done with
        // it.
        e.recycle();
        // Work posted on the main looper within the next 100 ms of simulated time runs between
        // events, such as scroll steps, loads and toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
