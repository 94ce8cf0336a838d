package com.jalmeto.tust.card;

import static com.jalmeto.tust.card.CardJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;

import org.junit.Test;

/** Branches the card jobs rest on: refused and stale sign-ins, a refusal on each screen, an empty today. */
public class CardRulesTest extends AppTest {
    @Test
    public void signInRefusesAWrongPasswordAndAStaleSignInGoesBackToIt() {
        CardLoginActivity login = open(null, CardLoginActivity.class);
        type(login, R.id.et_account, "20150001");
        type(login, R.id.et_pwd, "tust2016");
        assertEquals("密码错误，请重新输入", clickToast(login.findViewById(R.id.btn_login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(prefs().getAll().isEmpty());
        signedIn();
        prefs().edit().putString("pwd", "00").commit(); // a stored sign-in the server no longer takes
        CardActivity home = open(null, CardActivity.class);
        started(home, CardLoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void payLossAndUnlossStayOpenOnARefusal() {
        signedIn();
        Intent i = new Intent().putExtra("ID", "1").putExtra("logo", "/logo/1.png").putExtra("name", "校园班车");
        CardPayActivity pay = open(i, CardPayActivity.class);
        waitFor("pay tools", () -> text(pay, R.id.tv_card).equals("校园卡账户"));
        type(pay, R.id.et_money, "1");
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
        assertEquals(0, ((ListView) today.findViewById(R.id.listview)).getCount());
    }

    /** Confirms with a wrong query password; returns the answer shown, the screen still open. */
    private static String refused(Activity a) {
        type(a, R.id.et_passwrod, "654321");
        String answer = clickToast(a.findViewById(R.id.btn_yes));
        assertFalse(a.isFinishing());
        return answer;
    }
}
