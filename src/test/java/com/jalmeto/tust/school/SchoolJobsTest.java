/*
 * Runs each home-screen job end to end under Robolectric: the news and notice lists, the college
 * screen with its picker and two tabs, the study-room tabs and the help page. Screens are reached
 * through the static helpers at the end, which SchoolBranchesTest also imports. The college
 * activity controller is kept in a static field so destroySchool can tear it down after every test
 * in either class. Content screens are checked by building them from the Intent a row click
 * started and fetching the same URL to find the row's title in an h3 heading.
 */
package com.jalmeto.tust.school;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.ui.HelpActivity;
import com.jalmeto.tust.ui.JixieNewsContentActivity;
import com.jalmeto.tust.ui.JixieNoticeContentActivity;
import com.jalmeto.tust.ui.NewsActivity;
import com.jalmeto.tust.ui.NewsContentActivity;
import com.jalmeto.tust.ui.NoticeActivity;
import com.jalmeto.tust.ui.SchoolActivity;
import com.jalmeto.tust.ui.ZiXiActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * One test per job of the news, notice, college, study-room and help screens, each from the screen
 * the user opens, against the replacement server.
 */
public class SchoolJobsTest extends AppTest {
    /**
     * Base of every content URL the tests expect; the news test escapes its dots to use it inside
     * a regular expression.
     */
    static final String BACKEND = "http://203.0.113.10/tust/";
    /**
     * Section labels in the order of the study-room rows, so a label's index is its row position.
     */
    static final String[] SECTIONS = {"第1-2节", "第3-4节", "第5-6节", "第7-8节", "第9-11节"};
    /**
     * Controller of the SchoolActivity last built by school(), or null when none is open.
     */
    private static ActivityController<SchoolActivity> school;

    /** The college fragments are app-wide singletons: let them go with their activity, as the app would. */
    @After
    public void closeSchool() {
        destroySchool();
    }

    static void destroySchool() {
        if (school != null) {
            // Walks the lifecycle back down from resumed in order; nulling the field afterwards
            // makes a second call, or a call after a test that never opened the screen, do
            // nothing.
            school.pause().stop().destroy();
            school = null;
        }
    }

    @Test
    public void newsAndNoticesListPageRefreshAndOpen() throws Exception {
        // Each case: home shortcut position, toolbar title, activity class, rows over both pages,
        // first row's title and date, last row's title. News pages to 10 + 3 rows, notices to 10 +
        // 1.
        Object[][] cases = {
                {0, "科大新闻", NewsActivity.class, 13, "学校召开2016年春季学期教学工作会议", "2016-04-19", "学校召开寒假安全工作部署会"},
                {1, "科大公告", NoticeActivity.class, 11, "关于2016年清明节放假安排的通知", "2016-04-18", "关于2016年寒假放假安排的通知"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity a = fromHome((Integer) c[0], (String) c[1], (Class<Activity>) c[2]);
            int all = (Integer) c[3];
            assertEquals(c[1], toolbar(a).getTitle());
            ListView lv = a.findViewById(R.id.listview);
            SwipeRefreshLayout refresh = a.findViewById(R.id.refresh);
            waitFor("page 1", () -> lv.getCount() == 10);
            assertEquals(c[4], row(lv, 0, R.id.tv_title));
            assertEquals(c[5], row(lv, 0, R.id.tv_date));
            // The activity is cast to the scroll listener, so the test fails unless the activity
            // handles the list's scrolling itself.
            scrollToEnd((AbsListView.OnScrollListener) a, lv);
            waitFor("page 2", () -> lv.getCount() == all && !refresh.isRefreshing());
            // all - 1 is the last row: 12 for news, 10 for notices.
            assertEquals(c[6], row(lv, all - 1, R.id.tv_title));
            assertEquals(c[4], row(lv, 0, R.id.tv_title)); // appended, not replaced

            ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
            // Only one queued main-thread task is run, so the spinner is checked before the reload
            // has been answered.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(refresh.isRefreshing());
            // A refresh starts over at page 1: 10 rows, not 10 more.
            waitFor("refreshed", () -> lv.getCount() == 10 && !refresh.isRefreshing());
            assertEquals(c[4], row(lv, 0, R.id.tv_title));

            String title = row(lv, 2, R.id.tv_title);
            lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
            Intent open = started(a, NewsContentActivity.class);
            String url = open.getStringExtra("url");
            // The row's own link must be passed URL-encoded as the url parameter, which is why ':'
            // and '/' appear as %3A and %2F, and it must end in .htm.
            assertTrue(url, url.matches(BACKEND.replace(".", "\\.") + "newscontent\\.php\\?url=http%3A%2F%2Fwww\\.tust\\.edu\\.cn%2F.+\\.htm"));
            shows(open, NewsContentActivity.class, title);

            // The toolbar's 学院 item must start the college screen.
            assertEquals("学院", toolbar(a).getMenu().findItem(R.id.action_school).getTitle());
            toolbar(a).getMenu().performIdentifierAction(R.id.action_school, 0);
            started(a, SchoolActivity.class);
            back(a);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void collegeNewsPickerLoadsBothTabsPagesAndOpensRows() throws Exception {
        SchoolActivity a = school();
        View list = a.findViewById(R.id.rel_list);
        View names = a.findViewById(R.id.school_list);
        View selector = a.findViewById(R.id.selector);
        // opens at start, dropping down
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1f, endAlpha(names), 0.01f);
        assertArrow(a, R.drawable.ic_keyboard_arrow_up_white_48dp);
        // A selector click toggles the list: this one fades it to 0 within 300 ms and turns the
        // arrow down; the next one reopens it at once.
        selector.performClick();
        assertTrue(names.getAnimation().getDuration() <= 300);
        assertEquals(0f, endAlpha(names), 0.01f);
        assertArrow(a, R.drawable.ic_keyboard_arrow_down_white_48dp);
        assertEquals(View.VISIBLE, list.getVisibility()); // while the animation plays
        waitFor("list hidden", () -> list.getVisibility() == View.GONE);
        selector.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1f, endAlpha(names), 0.01f);
        assertArrow(a, R.drawable.ic_keyboard_arrow_up_white_48dp);

        ListView news = tab(jixieNewsFragment.getInstance());
        ListView notices = tab(jixieNoticeFragment.getInstance());
        // Picking a college sets the title, closes the list and loads page 1 of both tabs.
        pick(a, 0);
        assertEquals("机械工程学院", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertArrow(a, R.drawable.ic_keyboard_arrow_down_white_48dp);
        waitFor("list hidden", () -> list.getVisibility() == View.GONE);
        waitFor("college feeds", () -> news.getCount() == 10 && notices.getCount() == 10);
        assertEquals("机械工程学院第23期学术沙龙举行", row(news, 0, R.id.tv_title));
        assertEquals("2016-04-20", row(news, 0, R.id.tv_date));
        assertEquals("机械学院关于第12批实验室开放项目的通知", row(notices, 0, R.id.tv_title));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        assertEquals("新闻", tabs.getTabAt(0).getText());
        assertEquals("公告", tabs.getTabAt(1).getText());

        // 机械 has 23 news items: successive pages give 10, 20, then 23 rows, and row 22, the last,
        // is the oldest (第1期).
        scrollToEnd(jixieNewsFragment.getInstance(), news);
        waitFor("news page 2", () -> news.getCount() == 20);
        scrollToEnd(jixieNewsFragment.getInstance(), news);
        waitFor("news page 3", () -> news.getCount() == 23);
        assertEquals("机械工程学院第1期学术沙龙举行", row(news, 22, R.id.tv_title));
        scrollToEnd(jixieNoticeFragment.getInstance(), notices);
        waitFor("notice page 2", () -> notices.getCount() == 12);
        assertEquals("机械学院第1周教学安排", row(notices, 11, R.id.tv_title));
        // Refreshing news resets it to 10 rows; the notice tab keeps its 12.
        jixieNewsFragment.getInstance().onRefresh();
        waitFor("news refreshed", () -> news.getCount() == 10 && !refreshing(news));
        assertEquals("机械工程学院第23期学术沙龙举行", row(news, 0, R.id.tv_title));

        // After the refresh row 1 is the item after 第23期, so the URL must end in jixie-news-22.
        news.performItemClick(null, 1, 1);
        Intent n = started(a, JixieNewsContentActivity.class);
        assertEquals(BACKEND + "article/jixie-news-22.html", n.getStringExtra("url"));
        shows(n, JixieNewsContentActivity.class, row(news, 1, R.id.tv_title));
        // Row 11, the last of the 12 notices that were not refreshed, is the oldest, number 1.
        notices.performItemClick(null, 11, 11);
        Intent o = started(a, JixieNoticeContentActivity.class);
        assertEquals(BACKEND + "article/jixie-notice-1.html", o.getStringExtra("url"));
        shows(o, JixieNoticeContentActivity.class, "机械学院第1周教学安排");
    }

    @Test
    public void aCollegeWithoutFeedsSaysSoAndKeepsTheShownOne() {
        SchoolActivity a = school();
        ListView news = tab(jixieNewsFragment.getInstance());
        // 食品 is picked first so there is a shown college whose title and rows must survive the
        // next pick.
        pick(a, 2);
        waitFor("食品", () -> news.getCount() == 10 && !refreshing(news));
        openPicker(a);
        pick(a, 7); // 艺术设计学院
        assertEquals("该学院暂无更多动态!", ShadowToast.getTextOfLatestToast());
        assertArrow(a, R.drawable.ic_keyboard_arrow_down_white_48dp); // the list closes all the same
        waitFor("list hidden", () -> a.findViewById(R.id.rel_list).getVisibility() == View.GONE);
        assertEquals("食品工程与生物技术学院", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The tabs still hold 食品's 10 rows with its newest item on top.
        assertEquals(10, news.getCount());
        assertEquals("食品学院第11期食品安全讲座举行", row(news, 0, R.id.tv_title));
    }

    @Test
    public void studyRoomsListFreeRoomsByCampusAndSection() {
        // requests wait until the screen is up, so the spinner is seen while loading
        Intent open = tapHome(5, "自习教室", ZiXiActivity.class);
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        ZiXiActivity a = Robolectric.buildActivity(ZiXiActivity.class, open).setup().get();
        assertEquals("自习教室", toolbar(a).getTitle());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.refresh);
        // Idling the main looper lets posted UI work run while the request is held: the spinner is
        // on and no tab exists yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(refresh.isRefreshing());
        assertEquals(0, tabs.getTabCount());
        requests.runAll();
        // One tab per campus; once loaded the spinner stops and the swipe is disabled, so the data
        // cannot be pulled again.
        waitFor("campuses", () -> tabs.getTabCount() == 3);
        assertFalse(refresh.isRefreshing());
        assertFalse(refresh.isEnabled());
        // Per campus: tab title, then pairs of section label and expected rooms, rooms joined by a
        // comma and two spaces; sections not named are not checked.
        String[][] expected = {
                {"泰达校区", "第1-2节", "A102,  A205,  B207,  C301", "第3-4节", "无空教室", "第9-11节", "A101,  A102,  A205,  B103,  B207,  C301"},
                {"河西校区", "第1-2节", "2-310", "第3-4节", "1-101,  1-203,  2-105", "第9-11节", "1-203,  2-105,  2-310"},
                {"泰达西院", "第1-2节", "W102,  W201", "第5-6节", "无空教室", "第7-8节", "W101,  W102"}};
        for (int t = 0; t < 3; t++) {
            assertEquals(expected[t][0], tabs.getTabAt(t).getText());
            tabs.getTabAt(t).select();
            // A final copy of t for the lambda, which cannot capture the changing loop variable.
            int p = t;
            // The tab's page and its view may only exist once the selection has been handled, so
            // both are waited for.
            waitFor("tab " + t, () -> page(a, p) != null && page(a, p).getView() != null);
            ListView lv = page(a, t).getView().findViewById(R.id.listview);
            // 5 rows: one per entry of SECTIONS, whether or not a room is free.
            assertEquals(5, lv.getCount());
            for (int k = 1; k < expected[t].length; k += 2) {
                // A label's row is its index in SECTIONS, e.g. 第9-11节 is row 4.
                int pos = Arrays.asList(SECTIONS).indexOf(expected[t][k]);
                assertEquals(expected[t][k], row(lv, pos, R.id.section));
                assertEquals(expected[t][k + 1], row(lv, pos, R.id.classroom));
            }
        }
    }

    @Test
    public void helpShowsTheHelpTextAndBackCloses() {
        HelpActivity a = fromHome(6, "Help小站", HelpActivity.class);
        assertEquals("Help小站", toolbar(a).getTitle());
        String help = a.getString(R.string.help_text);
        // The resource must hold both headings, so the next check cannot pass on an empty or short
        // text.
        assertTrue(help.contains("自习教室：") && help.contains("一卡通："));
        // The whole help text must appear in the text gathered from the window's views.
        assertTrue(shownText(a.getWindow().getDecorView()).contains(help));
        back(a);
        assertTrue(a.isFinishing());
    }

    // ---- helpers, shared with SchoolBranchesTest ----

    /** Opens MainActivity, taps the home shortcut at pos (checking its label) and opens what it starts. */
    static <T extends Activity> T fromHome(int pos, String label, Class<T> c) {
        // Same as tapHome followed by open, for tests that need no pause between the two.
        return open(tapHome(pos, label, c), c);
    }

    /** SchoolActivity with its news and notice tabs built. */
    static SchoolActivity school() {
        // setup runs the activity up to resumed; the controller is kept for destroySchool.
        school = Robolectric.buildActivity(SchoolActivity.class).setup();
        // tab() reads each fragment's view, so both getInstance fragments must have one before any
        // test uses them.
        waitFor("college tabs", () -> jixieNewsFragment.getInstance().getView() != null
                && jixieNoticeFragment.getInstance().getView() != null);
        return school.get();
    }

    /** Opens the college list again once it has closed. */
    static void openPicker(SchoolActivity a) {
        View list = a.findViewById(R.id.rel_list);
        // The selector toggles, so it is clicked only once the list is GONE, where a click opens
        // it.
        waitFor("list hidden", () -> list.getVisibility() == View.GONE);
        a.findViewById(R.id.selector).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    static void pick(SchoolActivity a, int position) {
        ListView names = (ListView) a.findViewById(R.id.school_list);
        // The adapter builds the row view for the click; the position also serves as the id.
        names.performItemClick(names.getAdapter().getView(position, null, names), position, position);
    }

    static ListView tab(Fragment f) {
        // Needs the fragment's view; school() waits for it to exist.
        return f.getView().findViewById(R.id.listview);
    }

    static boolean refreshing(ListView lv) {
        // The list's direct parent must be its SwipeRefreshLayout, or the cast fails.
        return ((SwipeRefreshLayout) lv.getParent()).isRefreshing();
    }

    /** Opens the content screen and checks that its WebView loads the url, a page that has the title. */
    static void shows(Intent i, Class<? extends Activity> c, String title) throws Exception {
        Activity content = Robolectric.buildActivity(c, i).setup().get();
        String url = i.getStringExtra("url");
        // The WebView must load the Intent's url exactly as given.
        assertEquals(url, shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole body as one token; it throws on an
            // empty body.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>" + title + "</h3>"));
        }
    }

    static Toolbar toolbar(Activity a) {
        return a.findViewById(R.id.toolbar);
    }

    /** Taps the toolbar's up arrow. */
    static void back(Activity a) {
        Toolbar t = toolbar(a);
        // The up arrow is the toolbar's ImageButton child; the first one found is clicked.
        for (int i = 0; i < t.getChildCount(); i++) {
            if (t.getChildAt(i) instanceof ImageButton) {
                t.getChildAt(i).performClick();
                return;
            }
        }
        fail("no up arrow");
    }

    private static void assertArrow(Activity a, int drawable) {
        // Compares the resource id the shadow recorded for the arrow's drawable.
        assertEquals(drawable, shadowOf(((ImageView) a.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    /** The alpha the view's current animation ends at (it fills after). */
    private static float endAlpha(View v) {
        Animation anim = v.getAnimation();
        assertTrue(anim.getFillAfter());
        // Sizes must be set before transformations are computed; alpha does not depend on them.
        anim.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        // A start time of -1 means start on the first frame; the first getTransformation then
        // takes 0 as the start, so the second call at start plus duration lands at the end and,
        // with fill-after, gives the final alpha.
        long start = Math.max(0, anim.getStartTime());
        anim.getTransformation(start, t);
        anim.getTransformation(start + anim.getDuration(), t);
        return t.getAlpha();
    }

    private static String shownText(View v) {
        if (v instanceof TextView) {
            // Each TextView found contributes its text and a newline, depth first.
            return ((TextView) v).getText().toString() + "\n";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                s.append(shownText(g.getChildAt(i)));
            }
        }
        return s.toString();
    }
}
