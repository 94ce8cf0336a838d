package com.jalmeto.tust.pan;

import static com.jalmeto.tust.pan.PanJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The branches the cloud disk's jobs rest on: a wrong sign-in, an expired token, a search with no match. */
public class PanBranchesTest extends AppTest {
    /**
     * The toast shown when a request to the cloud disk gets no answer.
     */
    static final String FAILED = "网络错误，请稍后重试";

    @Test
    public void aWrongPairStoresNothingAndStaysOnSignIn() throws Exception {
        PanLoginActivity login = open(null, PanLoginActivity.class);
        type(login, R.id.et_account, "20160001");
        type(login, R.id.et_pwd, "pan123456"); // the other user's password
        assertEquals("账号或密码错误，请重新登录", clickToast(login.findViewById(R.id.btn_login)));
        type(login, R.id.et_pwd, "tust2016&"); // sent as typed, so not the right one
        assertEquals("账号或密码错误，请重新登录", clickToast(login.findViewById(R.id.btn_login)));
        // a server that drops the request: the spinner goes and the user is told
        dropRequests();
        try {
            type(login, R.id.et_pwd, "tust2016");
            assertEquals(FAILED, clickToast(login.findViewById(R.id.btn_login)));
        } finally {
            ReplacementServer.start();
        }
        // The sign-in spinner dialog is dismissed even when the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No failed attempt may leave anything in the pan preferences.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void anExpiredTokenShowsNoGroupsFilesNorResults() throws Exception {
        PanActivity first = signedIn();
        clickMenu(first, R.id.pan_search);
        PanSearchActivity search = open(started(first, PanSearchActivity.class), PanSearchActivity.class);
        ListView lv = search(search, "科大", 9);
        ReplacementServer.reset(); // the server forgets every token it handed out
        // A row built fresh from the adapter, with no view to reuse.
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals("申请出错", clickToast(item.findViewById(R.id.btn_add)));
        // A failed join request leaves the button as it was.
        assertEquals("申请加入", text(item, R.id.btn_add));
        search(search, "科大", 0); // the old results go, nothing comes, and the user is told
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());

        PanActivity home = open(null, PanActivity.class);
        assertFalse(home.isFinishing()); // the stored sign-in is still taken as valid
        waitFor("groups request", () -> loaded(shown(home))); // its spinner off
        // Only the personal space header remains when the groups request fails.
        assertEquals(1, shown(home).getCount()); // the personal space header alone
        // The toast is cleared so the one checked below can only come from the folder request.
        ShadowToast.reset();
        tapRow(home, 0); // waits for the folder's spinner to go off
        assertEquals("个人空间", title(home));
        assertEquals(0, shown(home).getCount());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // The download entry stays hidden when the folder failed to load.
        assertFalse(menu(home, R.id.pan_download).isVisible());
    }

    @Test
    public void aSearchWithNoMatchClearsTheListAndJoinedGroupsStay() {
        PanActivity home = signedIn();
        clickMenu(home, R.id.pan_search);
        PanSearchActivity search = open(started(home, PanSearchActivity.class), PanSearchActivity.class);
        ListView lv = search(search, "计算机", 1);
        // already a member: the request changes nothing
        View item = lv.getAdapter().getView(0, null, lv);
        item.findViewById(R.id.btn_add).performClick();
        waitFor("join answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("申请加入", text(item, R.id.btn_add));
        // The membership stays active; a repeated request does not turn it back to pending.
        assertTrue(groupsOnServer().contains("\"name\":\"计算机学院课程视频\",\"relation\":{\"is_activated\":true}"));

        // The toast count is kept so the wait below ends only on a new toast.
        int toasts = ShadowToast.shownToastCount();
        search(search, "不存在的群组", 0);
        waitFor("toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有更多群组啦", ShadowToast.getTextOfLatestToast());
    }
}
