/*
 * Checks two edge cases of the paged lists with the static helpers of SchoolJobsTest. The first
 * test scrolls the news list past its last page twice and expects no rows added, then pages the
 * college notice tab past the end of one college and picks another, whose paging must start again
 * at page 2. The second pauses the AsyncTask executor so a page-2 load and a refresh are both
 * queued, runs them together and expects each college tab to show page 1 alone.
 */
package com.jalmeto.tust.school;

import static com.jalmeto.tust.school.SchoolJobsTest.*;
import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.ui.NewsActivity;
import com.jalmeto.tust.ui.SchoolActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The branches the lists rest on: a page past the end answers an empty list, which adds nothing, and
 * paging starts over with another college. (A section with no free room, 无空教室, is
 * part of the study-room job in SchoolJobsTest.)
 */
public class SchoolBranchesTest extends AppTest {

    @After
    public void closeSchool() {
        // JUnit runs only this class's @After for these tests, so the college activity that
        // school() keeps in SchoolJobsTest's static field must be released from here as well.
        destroySchool();
    }

    @Test
    public void aPagePastTheEndAddsNothingAndPagingStartsOver() {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.listview);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.refresh);
        waitFor("page 1", () -> lv.getCount() == 10);
        scrollToEnd(a, lv); // to the last page, 2
        // Waiting for the spinner to stop as well keeps the next scroll from being made while page
        // 2 is still loading.
        waitFor("page 2", () -> lv.getCount() == 13 && !refresh.isRefreshing());
        for (int i = 0; i < 2; i++) { // pages 3 and 4: empty
            scrollToEnd(a, lv);
            waitFor("past the end", () -> !refresh.isRefreshing());
            // An empty page neither appends nor clears: the count stays 13 each time.
            assertEquals(13, lv.getCount());
        }
        // Index 12, the last of 13 rows, still holds page 2's last item.
        assertEquals("学校召开寒假安全工作部署会", row(lv, 12, R.id.tv_title));

        SchoolActivity s = school();
        jixieNoticeFragment f = jixieNoticeFragment.getInstance();
        ListView notices = tab(f);
        pick(s, 2); // 食品: 11 notices
        waitFor("page 1", () -> notices.getCount() == 10 && !refreshing(notices));
        scrollToEnd(f, notices);
        waitFor("page 2", () -> notices.getCount() == 11 && !refreshing(notices));
        scrollToEnd(f, notices);
        // 11 notices are page 1 with 10 and page 2 with 1, so page 3 is empty and the count stays
        // 11.
        waitFor("page 3", () -> !refreshing(notices));
        assertEquals(11, notices.getCount());
        assertEquals("食品学院关于第1批实习安排的通知", row(notices, 10, R.id.tv_title));
        openPicker(s);
        pick(s, 0); // 机械: 12 notices, paged from its page 2, not page 4
        // Picking 机械 replaces 食品's 11 rows with its own page 1 of 10.
        waitFor("机械", () -> notices.getCount() == 10 && !refreshing(notices));
        assertEquals("机械学院关于第12批实验室开放项目的通知", row(notices, 0, R.id.tv_title));
        scrollToEnd(f, notices);
        // Reaching 12 proves page 2 was asked for: a page 4 would lie past 机械's 12 notices and
        // leave the count at 10.
        waitFor("机械 page 2", () -> notices.getCount() == 12 && !refreshing(notices));
        assertEquals("机械学院第1周教学安排", row(notices, 11, R.id.tv_title));
    }

    @Test
    public void aRefreshWhileAPageLoadsShowsPageOneAlone() {
        SchoolActivity s = school();
        Fragment[] tabs = {jixieNewsFragment.getInstance(), jixieNoticeFragment.getInstance()};
        String[] firsts = {"机械工程学院第23期学术沙龙举行", "机械学院关于第12批实验室开放项目的通知"};
        pick(s, 0); // 机械
        waitFor("page 1", () -> tab(tabs[0]).getCount() == 10 && tab(tabs[1]).getCount() == 10);
        // From here every AsyncTask waits in this executor until runAll, so the page-2 load and
        // the refresh are both queued before either answers.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        for (int i = 0; i < 2; i++) {
            ListView lv = tab(tabs[i]);
            scrollToEnd((AbsListView.OnScrollListener) tabs[i], lv); // page 2 is asked for,
            ((SwipeRefreshLayout.OnRefreshListener) tabs[i]).onRefresh(); // then the list starts over
            requests.runAll();
            waitFor("both answers", () -> !refreshing(lv));
            // Page 1 alone is 10 rows; had the page-2 answer been appended after the refresh, news
            // would show 20 and notices 12.
            assertEquals(10, lv.getCount());
            assertEquals(firsts[i], row(lv, 0, R.id.tv_title));
        }
    }
}
