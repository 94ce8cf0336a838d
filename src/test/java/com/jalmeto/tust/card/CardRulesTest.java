/*
 * Each test builds on CardJobsTest's static helpers and seeded accounts to push a screen down a
 * refusal or failure path. The paths are a wrong password, a stored password or token replaced in
 * the preferences, a proxy that drops every connection, AsyncTasks held back, and fragments
 * detached or recreated. The one test that moves the JVM's proxy restores it in finally, so later
 * tests reach the server again.
 */
package com.jalmeto.tust.card;

import static com.jalmeto.tust.card.CardJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/**
 * Branches the card jobs rest on: refused and stale sign-ins, a refusal on each screen, an empty today,
 * failed loads, recreated screens.
 */
public class CardRulesTest extends AppTest {
    /**
     * This is the toast the card screens show when a request gets no answer.
     */
    static final String NET = "网络错误，请稍后重试";

    @Test
    public void signInRefusesAWrongPasswordAndAStaleSignInGoesBackToIt() {
        CardLoginActivity login = open(null, CardLoginActivity.class);
        type(login, R.id.et_account, "20150001");
        type(login, R.id.et_pwd, "tust2016");
        // A wrong password gets a toast, starts nothing and stores nothing.
        assertEquals("密码错误，请重新输入", clickToast(login.findViewById(R.id.btn_login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(prefs().getAll().isEmpty());
        signedIn();
        prefs().edit().putString("pwd", "00").commit(); // a stored sign-in the server no longer takes
        CardActivity home = open(null, CardActivity.class);
        // The card home checks the stored sign-in with the server. A refused one sends the user
        // back to login while the home finishes.
        started(home, CardLoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void payLossAndUnlossStayOpenOnARefusal() {
        signedIn();
        // These extras are the ones the merchant list passes, so the pay screen opens on its own.
        Intent i = new Intent().putExtra("ID", "1").putExtra("logo", "/logo/1.png").putExtra("name", "校园班车");
        CardPayActivity pay = open(i, CardPayActivity.class);
        waitFor("pay tools", () -> text(pay, R.id.tv_card).equals("校园卡账户"));
        type(pay, R.id.et_money, "1");
        // refused types 654321, which is not this account's query password (123456 is), and the
        // screen must stay open.
        assertEquals("查询密码错误", refused(pay));
        Intent card = new Intent().putExtra("name", "张三").putExtra("cardno", "100001");
        assertEquals("查询密码错误", refused(open(card, CardLossActivity.class)));
        assertEquals("查询密码错误", refused(open(card, CardUnlossActivity.class)));
    }

    @Test
    public void todayWithoutRecordsShowsThePrompt() {
        signIn(null, "20160002", "card2016"); // 李四 has no record today
        CardSearchActivity search = open(new Intent().putExtra("selected", "today"), CardSearchActivity.class);
        View today = page(search, 1).getView();
        waitFor("empty prompt", () -> today.findViewById(R.id.lin_prompt).getVisibility() == View.VISIBLE);
        ListView lv = today.findViewById(R.id.listview);
        assertEquals(0, lv.getCount());
        // 654321 is this account's query password, so the transfer succeeds and adds today's first
        // record.
        assertEquals("转账成功，转入1.00元", transfer("1", "654321"));
        ((TodayFragment) page(search, 1)).onRefresh();
        waitFor("today's record", () -> lv.getCount() == 1);
        assertEquals(View.GONE, today.findViewById(R.id.lin_prompt).getVisibility());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysWhy() throws IOException {
        signedIn();
        // The server does not know this token, so the info loads answer with the expired-sign-in
        // toast.
        prefs().edit().putString("token", "stale").commit();
        saysAndStops(CardInfoActivity.class, "登录已失效，请重新登录");
        saysAndStops(CardEaccInfoActivity.class, "登录已失效，请重新登录");
        dropRequests(); // the network is down
        try {
            saysAndStops(CardActivity.class, NET);
            assertEquals(NET, transfer("1", "123456"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        } finally {
            // Restarting the server points the proxy back, so later tests in this JVM reach it
            // again.
            ReplacementServer.start();
        }
    }

    @Test
    public void merchantsShowOnceWhenTheirPageComesBack() {
        signedIn();
        CardMobilePayActivity pay = open(null, CardMobilePayActivity.class);
        Fragment f = page(pay, 0);
        waitFor("merchants", () -> ((ListView) f.getView().findViewById(R.id.listview)).getCount() == 3);
        FragmentManager fm = pay.getSupportFragmentManager();
        // Detaching and then attaching the fragment destroys and recreates its view.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        ListView lv = f.getView().findViewById(R.id.listview);
        boolean[] loaded = {false};
        // The observer is registered after the reattach, so it sees only the reload. The count of
        // 3 then shows the merchants were not added twice.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        waitFor("merchants again", () -> loaded[0]);
        assertEquals(3, lv.getCount());
    }

    @Test
    public void problemsAndRecordsWorkAfterRecreation() {
        // recreate destroys and rebuilds the activity, so the pages found by tag are the restored
        // fragments. The problems list loads before any sign-in.
        CardProblemActivity problems = Robolectric.buildActivity(CardProblemActivity.class).setup().recreate().get();
        ListView lv = page(problems, 0).getView().findViewById(R.id.listview);
        waitFor("notices", () -> lv.getCount() == 3);
        signedIn();
        CardSearchActivity search = Robolectric.buildActivity(CardSearchActivity.class).setup().recreate().get();
        View form = page(search, 0).getView();
        // A begin date of today still makes the search switch to results and hide the form.
        pickDate(form, R.id.rel_begin_date, LocalDate.now());
        form.findViewById(R.id.btn_search).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.lin_one).getVisibility());
        search.onBackPressed();
        assertFalse(search.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_one).getVisibility());
    }

    /** Opens c, its loads held until its spinner shows (as on a device); then waits for msg and the spinner to stop. */
    private static void saysAndStops(Class<? extends Activity> c, String msg) {
        List<Runnable> held = new ArrayList<>();
        // Tasks handed to AsyncTask's executor are collected instead of run, so the spinner is
        // seen before any answer.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        SwipeRefreshLayout spinner = open(null, c).findViewById(R.id.refresh);
        waitFor("the spinner", spinner::isRefreshing);
        // reset restores the normal executor before the held tasks run, so anything they start
        // goes through it.
        ShadowPausedAsyncTask.reset();
        // The held work runs here on the test thread, and its results post to the main looper,
        // which waitFor idles.
        held.forEach(Runnable::run);
        // Both the toast and the stopped spinner are required, so a load that toasts but keeps
        // spinning fails.
        waitFor(msg, () -> msg.equals(ShadowToast.getTextOfLatestToast()) && !spinner.isRefreshing());
    }

    /** Confirms with a wrong query password; returns the answer shown, the screen still open. */
    private static String refused(Activity a) {
        type(a, R.id.et_passwrod, "654321");
        String answer = clickToast(a.findViewById(R.id.btn_yes));
        assertFalse(a.isFinishing());
        return answer;
    }
}
