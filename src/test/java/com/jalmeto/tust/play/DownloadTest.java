/*
 * Runs PlayActivity's 正在下载 queue through ThreadDAO and DownloadService in Robolectric. Each test
 * inserts queue rows directly, writes the "pan" preferences the activity signs in with, and then
 * decides when the service runs: intents the app starts wait in the shadow application until
 * deliverAll hands them to one service controller. Finished files are compared byte for byte with
 * a direct fetch of the same address. setUp first empties the shared download folder, so files
 * from earlier tests are not counted.
 */
package com.jalmeto.tust.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;
import com.jalmeto.tust.play.datas.FileInfo;
import com.jalmeto.tust.play.datas.LocalFileInfo;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAO;
import com.jalmeto.tust.play.db.ThreadDAOImpl;
import com.jalmeto.tust.play.services.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** 正在下载: the queue, DownloadService against the cloud disk, 暂停 and 开始. */
public class DownloadTest extends AppTest {
    /**
     * Queued addresses carry no token; the app appends "?token=" plus the token it signed in with,
     * as the first test checks.
     */
    private static final String URL1 = "http://pan.tust.edu.cn/v1/roots/30002/files/5301";
    private static final String URL2 = "http://pan.tust.edu.cn/v1/roots/10001/files/5103";
    private static final String NAME1 = "宣传片.mp4";
    private static final String NAME2 = "毕业典礼.mp4";
    /**
     * This is the same folder PlayTest clears, so emptyDownloads in setUp empties exactly where
     * the service writes.
     */
    private final File dir = PlayTest.DIR;
    private Application app;
    private ThreadDAO dao;
    private ServiceController<DownloadService> service;
    /**
     * Raised once per delivered intent, so each startCommand gets a new id, as the platform would
     * give.
     */
    private int startId;

    @Before
    public void setUp() {
        // PlayTest's @Before does not run for this class, so its folder cleanup is called through
        // a fresh instance.
        new PlayTest().emptyDownloads();
        app = RuntimeEnvironment.getApplication();
        dao = new ThreadDAOImpl(app);
        // The service is created once per test, and deliverAll feeds every started intent to this
        // same instance.
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @Test
    public void queueSignsInAgainAndDownloadsEachFile() throws Exception {
        // Rows come back in insertion order, so 5301 is downloaded before 5103.
        queue("5301", URL1, NAME1, 0);
        queue("5103", URL2, NAME2, 0);
        // a refused sign-in starts nothing
        signedIn("wrong", "stale");
        // With the wrong password the sign-in fails and shows 下载出错, and the peek on the next line
        // shows no service was started.
        ActivityController<PlayActivity> refused = Robolectric.buildActivity(PlayActivity.class).setup();
        waitFor("refusal", () -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedService());
        refused.pause().stop().destroy();
        // Drains anything still pending before the next activity is built, so later peeks see only
        // that activity's start.
        deliverAll();

        // The password is right but the stored token is stale, so the activity must sign in again;
        // the check that the URL does not end in "stale" relies on this.
        signedIn("tust2016", "stale");
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class).setup().get();
        View queuePage = PlayTest.page(a, 1);
        ListView queued = queuePage.findViewById(R.id.listview);
        ListView downloaded = PlayTest.page(a, 0).findViewById(R.id.listview);
        assertEquals(2, queued.getAdapter().getCount());
        // The service starts only after the sign-in answers, so the test polls for it.
        waitFor("start", () -> shadowOf(app).peekNextStartedService() != null);
        // peek leaves the intent queued, so the deliverAll below still hands it to the service.
        FileInfo info = (FileInfo) shadowOf(app).peekNextStartedService().getSerializableExtra("fileInfo");
        assertEquals("5301", info.getId());
        assertTrue(info.getUrl().startsWith(URL1 + "?token="));
        assertFalse(info.getUrl().endsWith("stale"));
        deliverAll();
        waitFor("first file", () -> (NAME1 + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
        // The file on disk must match a direct fetch of the same tokened address.
        assertArrayEquals(fetch(info.getUrl()), read(new File(dir, NAME1)));
        assertEquals(1, downloaded.getAdapter().getCount());
        assertEquals(NAME1, ((LocalFileInfo) downloaded.getAdapter().getItem(0)).getName());
        // The finished row leaves both the queue page's list and the table, and 5103 remains.
        assertEquals(1, queued.getAdapter().getCount());
        assertEquals(Arrays.asList("5103"), ids());

        // the next one follows with the same token, and the queue ends empty
        deliverAll();
        waitFor("second file", () -> (NAME2 + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, downloaded.getAdapter().getCount());
        // An empty queue swaps the list for the tv_ship view, the same empty state as the 已下载
        // page.
        assertEquals(View.VISIBLE, queuePage.findViewById(R.id.tv_ship).getVisibility());
        assertEquals(View.GONE, queued.getVisibility());
        assertTrue(ids().isEmpty());
    }

    @Test
    public void pauseKeepsProgressAndStartResumes() throws Exception {
        // A fresh token is fetched only for the direct fetch of the whole file below; the stored
        // token is stale, so the activity still signs in on its own.
        String token = signIn();
        signedIn("tust2016", "stale");
        queue("5301", URL1, NAME1, 0);
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class).setup().get();
        waitFor("start", () -> shadowOf(app).peekNextStartedService() != null);
        // the cloud disk's answers wait on its lock, so 暂停 lands before the file is in
        synchronized (Class.forName("replacement.PanHost")) {
            deliverAll();
            // Clicked while the lock is held, so the pause reaches the service before the download
            // can finish.
            a.findViewById(R.id.play_stop).performClick();
            deliverAll();
        }
        assertEquals("已暂停", ShadowToast.getTextOfLatestToast());
        // The saved progress is polled because the service records it after the pause.
        waitFor("progress kept", () -> dao.getThread().get(0).getFinished() > 0);
        long kept = dao.getThread().get(0).getFinished();
        byte[] whole = fetch(URL1 + "?token=" + token);
        // Progress is partial: fewer bytes than the whole file, written under NAME1 + ".tmp" with
        // exactly that length, and the final name does not exist yet.
        assertTrue(kept < whole.length);
        assertEquals(kept, new File(dir, NAME1 + ".tmp").length());
        assertFalse(new File(dir, NAME1).exists());

        // 开始 starts the service at once, with no sign-in wait, so the next lines can peek without
        // polling.
        a.findViewById(R.id.play_start).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        FileInfo info = (FileInfo) shadowOf(app).peekNextStartedService().getSerializableExtra("fileInfo");
        // The resumed intent carries the kept byte count, and the finished file still equals the
        // whole fetch.
        assertEquals(kept, info.getFinished());
        deliverAll();
        waitFor("file", () -> (NAME1 + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(whole, read(new File(dir, NAME1)));
        assertTrue(ids().isEmpty());
    }

    @Test
    public void startBeforeAnyStopDownloadsAndGoingHomeKeepsItOn() throws Exception {
        // the sign-in is refused (password changed elsewhere), so nothing starts by itself
        signedIn("wrong", signIn());
        queue("5301", URL1, NAME1, 0);
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class).setup();
        waitFor("refusal", () -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        // The stored token is valid even though the sign-in was refused, and 开始 downloads with it.
        c.get().findViewById(R.id.play_start).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        synchronized (Class.forName("replacement.PanHost")) {
            deliverAll();
            // The activity goes to the background and comes back mid-download; the file still
            // completes, so leaving the screen does not stop the service.
            c.pause().stop();
            deliverAll();
            c.restart().resume();
        }
        waitFor("file", () -> (NAME1 + "下载完成").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(dir, NAME1).exists());
    }

    @Test
    public void rotatedWhileSigningInKeepsOneScreenThatListsTheFile() throws Exception {
        signedIn("tust2016", "stale");
        queue("5301", URL1, NAME1, 0);
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class);
        synchronized (Class.forName("replacement.PanHost")) {
            // The activity is recreated while the sign-in answer is held back by the lock.
            c.setup().recreate();
        }
        PlayActivity a = c.get();
        // Exactly one child in content shows recreation did not stack a second screen.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.content)).getChildCount());
        ListView downloaded = PlayTest.page(a, 0).findViewById(R.id.listview);
        // Each poll delivers first, because the service start may only appear after the lock is
        // released.
        waitFor("file", () -> {
            deliverAll();
            return (NAME1 + "下载完成").equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(1, downloaded.getAdapter().getCount());
    }

    @Test
    public void queueRowsAreAddedFoundUpdatedAndDeleted() {
        queue("5301", URL1, NAME1, 0);
        // A second insert with id 5301 and a different URL and progress adds no row and changes
        // nothing: the ids stay 5301 and 5103, and the first row keeps URL1 and 0.
        queue("5301", URL2, "again.mp4", 7);
        queue("5103", URL2, NAME2, 0);
        assertTrue(dao.isExists("5301"));
        assertFalse(dao.isExists("5999"));
        assertEquals(Arrays.asList("5301", "5103"), ids());
        ThreadInfo first = dao.getThread().get(0);
        assertEquals(URL1, first.getUrl());
        assertEquals(NAME1, first.getName());
        assertEquals(0, first.getFinished());

        // Only the row with the matching id gets the new count; 5103 stays at 0.
        dao.updateThread("5301", 123456);
        assertEquals(123456, dao.getThread().get(0).getFinished());
        assertEquals(0, dao.getThread().get(1).getFinished());
        dao.deleteThread("5301");
        assertFalse(dao.isExists("5301"));
        assertEquals(Arrays.asList("5103"), ids());
    }

    /**
     * Adds one queue row through the DAO with the given progress already recorded.
     */
    private void queue(String id, String url, String name, long finished) {
        ThreadInfo info = new ThreadInfo();
        info.setId(id);
        info.setUrl(url);
        info.setName(name);
        info.setFinished(finished);
        dao.insertThread(info);
    }

    /**
     * Lists the queued ids in the order the DAO returns its rows.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ThreadInfo info : dao.getThread()) {
            ids.add(info.getId());
        }
        return ids;
    }

    /** The "pan" prefs as the cloud disk's sign-in leaves them. */
    private void signedIn(String pwd, String token) {
        // commit writes the preferences synchronously, so they are in place before the activity
        // reads them.
        app.getSharedPreferences("pan", Context.MODE_PRIVATE).edit().putString("account", "20160001")
                .putString("pwd", pwd).putString("token", token).commit();
    }

    /** Hands the intents the app started to the one DownloadService, in order. */
    private void deliverAll() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once none are
        // left, and intents started during delivery are handled in the same pass.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static String signIn() throws Exception {
        // Signs in with the correct password and returns the "token" field of the JSON answer.
        byte[] json = fetch("http://pan.tust.edu.cn/v1/auth/sign_in?username=20160001&password=tust2016");
        return new JSONObject(new String(json, "UTF-8")).getString("token");
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads everything the address returns, used as the expected file contents.
        return read(new URL(url).openStream());
    }

    private static byte[] read(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    private static byte[] read(InputStream in) throws IOException {
        // Copies the stream in 8192-byte chunks until read returns -1, closes it, and returns all
        // the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
