/*
 * Exercises each cloud-disk job from the screen the user opens: sign-in, the group list, folders
 * opened level by level, playing a file, queueing downloads, searching and joining, and
 * recreation. The helpers below are shared with PanBranchesTest through a static import. signIn
 * drives the login screen and waits for the groups, shown finds the single visible level's list,
 * and loaded reads whether the list's spinner has been switched off. prefs reads the pan
 * SharedPreferences that sign-in fills. get sends real GETs so the server's own state can be
 * checked next to the screen.
 */
package com.jalmeto.tust.pan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAOImpl;
import com.jalmeto.tust.ui.PlayTVActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One test per job of 科大云盘, each from the screen the user opens, against the replacement server. */
public class PanJobsTest extends AppTest {

    @Test
    public void signInRefusesEmptyFieldsThenStoresTheSignIn() {
        PanLoginActivity login = open(null, PanLoginActivity.class);
        View btn = login.findViewById(R.id.btn_login);
        // The account is checked before the password, so each field being empty gives its own
        // toast.
        assertEquals("请输入用户名", clickToast(btn));
        type(login, R.id.et_account, "20160001");
        assertEquals("请输入密码", clickToast(btn));
        type(login, R.id.et_pwd, "tust2016");
        assertEquals("登录成功", clickToast(btn));
        started(login, PanActivity.class);
        assertTrue(login.isFinishing());
        SharedPreferences pan = prefs();
        assertEquals("20160001", pan.getString("account", null));
        assertEquals("tust2016", pan.getString("pwd", null));
        // Besides the account and password, a successful sign-in stores the ids returned by the
        // server.
        assertEquals("1001", pan.getString("id", null));
        assertEquals("10001", pan.getString("userId", null));
        // the stored token is the one the server handed out: it opens the user's groups
        assertTrue(get("/v1/users/10001/groups?token=" + pan.getString("token", "")).contains("科大影视社"));
    }

    @Test
    public void homeShortcutAsksForSignInThenListsTheGroups() {
        // The third shortcut opens PanActivity. With no stored sign-in it sends the user to the
        // login screen and finishes itself.
        PanActivity first = open(tapHome(2, "科大云盘", PanActivity.class), PanActivity.class);
        Intent toLogin = started(first, PanLoginActivity.class);
        assertTrue(first.isFinishing());
        PanActivity home = signIn(toLogin, "20160001", "tust2016");
        assertEquals("科大云盘", title(home));
        ListView groups = shown(home);
        // the personal space header, then the groups the user is active in (203 is still pending)
        assertEquals(3, groups.getCount());
        // The header row is a bare TextView, so its text is read directly from the view.
        assertEquals("个人空间", ((TextView) groups.getAdapter().getView(0, null, groups)).getText().toString());
        assertEquals("计算机学院课程视频", row(groups, 1, R.id.tv_name));
        assertEquals("科大影视社", row(groups, 2, R.id.tv_name));
        assertFalse(menu(home, R.id.pan_download).isVisible());
    }

    @Test
    public void foldersOpenLevelByLevelAndBackGoesUp() {
        PanActivity home = signedIn();
        ListView groups = shown(home);
        tapRow(home, 1);
        assertEquals("计算机学院课程视频", title(home));
        ListView root = shown(home);
        // Each level gets its own list, so opening a group must produce a new ListView.
        assertNotSame(groups, root);
        // directories first, by name
        assertEquals(List.of("操作系统", "数据结构", "课程说明.txt"), rows(root));
        tapRow(home, 1);
        assertEquals("数据结构", title(home));
        assertEquals(List.of("课件", "第一讲 绪论.mp4", "第二讲 线性表.mp4"), rows(shown(home)));
        ListView ds = shown(home);
        // Sizes are shown with one decimal place in KB.
        assertTrue(row(ds, 1, R.id.tv_size).matches("\\d+\\.\\d KB"));
        tapRow(home, 0);
        assertEquals("课件", title(home));
        assertEquals(List.of("第一讲.pdf"), rows(shown(home)));
        home.onBackPressed();
        assertEquals("数据结构", title(home));
        assertEquals(List.of("课件", "第一讲 绪论.mp4", "第二讲 线性表.mp4"), rows(shown(home)));
        home.onBackPressed();
        assertEquals("计算机学院课程视频", title(home));
        // assertSame shows that going up shows the earlier level's list object again, kept hidden
        // rather than rebuilt.
        assertSame(root, shown(home));
        home.onBackPressed();
        assertEquals("科大云盘", title(home));
        assertSame(groups, shown(home));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Back finishes the activity only at the top level, the group list.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFileTapPlaysItFromThePersonalSpace() throws Exception {
        PanActivity home = signedIn();
        tapRow(home, 0);
        assertEquals("个人空间", title(home));
        assertEquals(List.of("我的视频", "笔记.txt"), rows(shown(home)));
        tapRow(home, 0);
        assertEquals(List.of("毕业典礼.mp4"), rows(shown(home)));
        tapRow(home, 0);
        Intent play = started(home, PlayTVActivity.class);
        String token = prefs().getString("token", "");
        // The play url is built from the root id and the file id, with the stored token as a query
        // value.
        assertEquals("http://pan.tust.edu.cn/v1/roots/10001/files/5103?token=" + token, play.getStringExtra("url"));
        assertEquals("毕业典礼.mp4", play.getStringExtra("title"));
        // The url is opened for real to confirm the server serves it as an MP4 video.
        HttpURLConnection c = (HttpURLConnection) new URL(play.getStringExtra("url")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
        c.disconnect();
    }

    @Test
    public void downloadQueuesTheShownFolderVideosOnce() {
        PanActivity home = signedIn();
        tapRow(home, 1);
        tapRow(home, 1);
        tapRow(home, 0);
        // 课件 holds only a pdf
        assertEquals("没有新的视频可下载", clickMenu(home, R.id.pan_download));
        home.onBackPressed();
        assertTrue(menu(home, R.id.pan_download).isVisible());
        // Back in the folder with two videos, both are queued at once.
        assertEquals("已添加2个视频到下载列表", clickMenu(home, R.id.pan_download));
        List<String> queued = new ArrayList<>();
        // The queue is read back from the download thread database.
        for (ThreadInfo t : new ThreadDAOImpl(home).getThread()) {
            queued.add(t.getId() + " " + t.getName() + " " + t.getUrl() + " " + t.getFinished());
        }
        // Each entry is stored with its file id, name, url and 0 bytes finished.
        assertEquals(List.of("5203 第一讲 绪论.mp4 http://pan.tust.edu.cn/v1/roots/30001/files/5203 0",
                "5204 第二讲 线性表.mp4 http://pan.tust.edu.cn/v1/roots/30001/files/5204 0"), queued);
        // A second request on the same folder adds nothing, and the count stays at 2.
        assertEquals("没有新的视频可下载", clickMenu(home, R.id.pan_download));
        assertEquals(2, new ThreadDAOImpl(home).getThread().size());
        home.onBackPressed();
        home.onBackPressed();
        // At the group list, the download entry is hidden again.
        assertFalse(menu(home, R.id.pan_download).isVisible());
    }

    @Test
    public void searchPagesByNineAndAJoinRequestIsPending() {
        PanActivity home = signedIn();
        clickMenu(home, R.id.pan_search);
        Intent i = started(home, PanSearchActivity.class);
        // The search screen receives the token and the user id through intent extras.
        assertEquals(prefs().getString("token", null), i.getStringExtra("token"));
        assertEquals("10001", i.getStringExtra("id"));
        PanSearchActivity search = open(i, PanSearchActivity.class);
        // The first page shows nine groups. A scroll to the end brings two more for 11, and a
        // further scroll only shows the end toast.
        ListView lv = search(search, "科大", 9);
        assertEquals("计算机学院课程视频", row(lv, 0, R.id.tv_title));
        assertEquals("社团宣传片与活动录像", row(lv, 1, R.id.tv_info));
        scrollToEnd(search, lv);
        waitFor("page 2", () -> lv.getCount() == 11);
        assertEquals("科大志愿者协会", row(lv, 10, R.id.tv_title));
        int toasts = ShadowToast.shownToastCount();
        scrollToEnd(search, lv);
        waitFor("end of groups", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有更多群组啦", ShadowToast.getTextOfLatestToast());
        assertEquals(11, lv.getCount());

        View item = lv.getAdapter().getView(3, null, lv);
        assertEquals("科大考研资料", text(item, R.id.tv_title));
        assertEquals("申请加入", text(item, R.id.btn_add));
        assertEquals("申请成功", clickToast(item.findViewById(R.id.btn_add)));
        assertEquals("审核中...", text(item, R.id.btn_add));
        assertEquals("审核中...", row(lv, 3, R.id.btn_add));
        // On the server, the group is listed for the user as not yet activated.
        assertTrue(groupsOnServer().contains("{\"id\":\"204\",\"root_id\":\"30004\",\"name\":\"科大考研资料\","
                + "\"relation\":{\"is_activated\":false}}"));
        // pending, so not yet among the groups shown
        assertEquals(3, shown(signedIn()).getCount());
    }

    @Test
    public void aRecreatedScreenKeepsItsFoldersAndGoesOn() {
        signedIn();
        // The sign-in stored by signedIn lets this new PanActivity skip the login screen and load
        // the groups.
        ActivityController<PanActivity> c = Robolectric.buildActivity(PanActivity.class).setup();
        waitFor("groups", () -> loaded(shown(c.get())));
        tapRow(c.get(), 1);
        tapRow(c.get(), 1);
        // After the recreate, the open folder is requested again, so the wait below is needed.
        c.recreate(); // as on a rotation
        PanActivity home = c.get();
        waitFor("folder", () -> loaded(shown(home)));
        assertEquals("数据结构", title(home));
        assertEquals(List.of("课件", "第一讲 绪论.mp4", "第二讲 线性表.mp4"), rows(shown(home)));
        assertTrue(menu(home, R.id.pan_download).isVisible());
        home.onBackPressed();
        waitFor("upper folder", () -> loaded(shown(home)));
        assertEquals("计算机学院课程视频", title(home));
        assertEquals(List.of("操作系统", "数据结构", "课程说明.txt"), rows(shown(home)));
        home.onBackPressed();
        assertEquals("科大云盘", title(home));
        // Tapping a group after the recreate and the return to the top must still open it.
        tapRow(home, 2);
        assertEquals("科大影视社", title(home));
    }

    // ---- helpers, shared with PanBranchesTest ----

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pan", Context.MODE_PRIVATE);
    }

    /**
     * Signs in with the seed account that owns the groups and folders the tests expect.
     */
    static PanActivity signedIn() {
        return signIn(null, "20160001", "tust2016");
    }

    /** Signs in through PanLoginActivity; returns the PanActivity it opens, its groups loaded. */
    static PanActivity signIn(Intent intent, String account, String pwd) {
        PanLoginActivity login = open(intent, PanLoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen's started intent builds PanActivity, which waits until its groups have
        // loaded.
        PanActivity home = open(started(login, PanActivity.class), PanActivity.class);
        waitFor("groups", () -> loaded(shown(home)));
        return home;
    }

    /** The list of the level shown: the one fragment added and not hidden. */
    static ListView shown(PanActivity a) {
        // Pending transactions run first, so a level committed by the last tap is already counted.
        a.getSupportFragmentManager().executePendingTransactions();
        ListView lv = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped.
            if (f != null && f.isAdded() && !f.isHidden()) {
                // The assertion fails if a second level is also visible.
                assertNull("one level shown", lv);
                lv = f.getView().findViewById(R.id.listview);
            }
        }
        return lv;
    }

    /** Taps a row of the level shown and waits for the next level's list. */
    static void tapRow(PanActivity a, int pos) {
        ListView lv = shown(a);
        // The click passes no view and uses the position as the row id.
        lv.performItemClick(null, pos, pos);
        // When the tap started another screen, such as the player for a file, there is no next
        // level to wait for.
        if (shadowOf(a).peekNextStartedActivity() == null) {
            // The wait ends only when a different list is shown and its request has answered.
            waitFor("next level", () -> shown(a) != lv && loaded(shown(a)));
        }
    }

    static MenuItem menu(PanActivity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Selects a toolbar entry the way the toolbar does; returns the toast it leaves, if any. */
    static String clickMenu(PanActivity a, int id) {
        MenuItem item = menu(a, id);
        assertTrue(item.isVisible() && item.isEnabled());
        // Toasts are reset first, so the returned text comes only from this selection, or is null
        // if none was shown.
        ShadowToast.reset();
        a.onOptionsItemSelected(item);
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Folder rows carry tv_name, while search rows carry tv_title.
            out.add(text(v, v.findViewById(R.id.tv_name) != null ? R.id.tv_name : R.id.tv_title));
        }
        return out;
    }

    static ListView search(PanSearchActivity a, String query, int rows) {
        ListView lv = (ListView) a.findViewById(R.id.listview);
        ((SearchView) a.findViewById(R.id.searchview)).setQuery(query, true);
        // Both checks are needed, so a stale count from an earlier query cannot end the wait
        // early.
        waitFor("results", () -> loaded(lv) && lv.getCount() == rows);
        return lv;
    }

    /** A list's spinner is turned off once its request has answered. */
    static boolean loaded(ListView lv) {
        // The list's parent holds the spinner, and disabling it marks that the request has
        // answered.
        return !((View) lv.getParent()).isEnabled();
    }

    static String groupsOnServer() {
        return get("/v1/users/10001/groups?token=" + prefs().getString("token", ""));
    }

    /** A GET to the cloud disk as the app makes it, through the proxy setting. */
    static String get(String path) {
        try (InputStream in = new URL("http://pan.tust.edu.cn" + path).openStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // I/O errors become AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
