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

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rules the card jobs rest on: sign-in, query password and balance refusals, records, loss. */
public class CardRulesTest extends AppTest {
    @Test
    public void signInRefusesWrongPasswordsAndStaleSignIns() {
        CardLoginActivity login = open(null, CardLoginActivity.class);
        type(login, R.id.et_account, "20150001");
        type(login, R.id.et_pwd, "tust2016");
        assertEquals("密码错误，请重新输入", clickToast(login.findViewById(R.id.btn_login)));
        type(login, R.id.et_account, "20990001");
        assertEquals("账号不存在", clickToast(login.findViewById(R.id.btn_login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(prefs().getAll().isEmpty());
        signedIn();
        prefs().edit().putString("pwd", "00").commit(); // a stored sign-in the server no longer takes
        CardActivity home = open(null, CardActivity.class);
        started(home, CardLoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void moneyNeedsTheQueryPasswordAndTheBalance() {
        signedIn();
        assertEquals("查询密码错误", transfer("10", "654321"));
        assertEquals("银行卡余额不足", transfer("500.01", "123456"));
        assertEquals("查询密码错误", pay("1", "654321"));
        assertEquals("账户余额不足", pay("86.51", "123456"));
        assertEquals("支付成功", pay("86.50", "123456"));
        assertEquals("卡状态：正常 | 卡余额：0.00", text(home(null), R.id.tv_info));
        CardTransferActivity t = open(null, CardTransferActivity.class);
        waitFor("bank untouched", () -> text(t, R.id.tv_prompt).contains("可用余额500.00元"));
    }

    @Test
    public void recordsKeepToTheDateRangeAndTheHolder() {
        signedIn();
        CardSearchActivity search = open(null, CardSearchActivity.class);
        HistoryFragment history = (HistoryFragment) page(search, 0);
        View form = history.getView();
        ListView lv = (ListView) form.findViewById(R.id.listview);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        pickDate(form, R.id.rel_begin_date, yesterday);
        pickDate(form, R.id.rel_end_date, yesterday);
        form.findViewById(R.id.btn_search).performClick();
        waitFor("yesterday", () -> lv.getCount() == 2);
        assertTrue(row(lv, 1, R.id.tv_date).startsWith(yesterday.toString()));
        int n = ShadowToast.shownToastCount();
        scrollToEnd(history, lv);
        waitFor("page 2", () -> ShadowToast.shownToastCount() > n);
        assertEquals("没有更多记录啦", ShadowToast.getTextOfLatestToast());
        search.onBackPressed();
        pickDate(form, R.id.rel_begin_date, LocalDate.now());
        assertEquals("起始日期不能晚于截止日期", clickToast(form.findViewById(R.id.btn_search)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_one).getVisibility());

        signIn(null, "20160002", "card2016"); // 李四 has no record today
        CardSearchActivity other = open(new Intent().putExtra("selected", "today"), CardSearchActivity.class);
        View todayView = page(other, 1).getView();
        waitFor("empty prompt", () -> todayView.findViewById(R.id.lin_prompt).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) todayView.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void lossAndUnlossAreRefusedTwiceAndALostCardMovesNoMoney() {
        signedIn();
        assertEquals("查询密码错误", submit(CardLossActivity.class, "654321"));
        assertEquals("挂失成功", submit(CardLossActivity.class, "123456"));
        assertEquals("该卡已处于挂失状态", submit(CardLossActivity.class, "123456"));
        assertEquals("校园卡已挂失，请先解挂", transfer("10", "123456"));
        assertEquals("查询密码错误", submit(CardUnlossActivity.class, "654321"));
        assertEquals("解挂成功", submit(CardUnlossActivity.class, "123456"));
        assertEquals("该卡未挂失，无需解挂", submit(CardUnlossActivity.class, "123456"));
        assertEquals("转账成功，转入10.00元", transfer("10", "123456"));
    }

    private static String pay(String money, String pwd) {
        Intent i = new Intent().putExtra("ID", "1").putExtra("logo", "/logo/1.png").putExtra("name", "校园班车");
        CardPayActivity p = open(i, CardPayActivity.class);
        waitFor("pay tools", () -> text(p, R.id.tv_card).equals("校园卡账户"));
        type(p, R.id.et_money, money);
        type(p, R.id.et_passwrod, pwd);
        return clickToast(p.findViewById(R.id.btn_yes));
    }

    private static String submit(Class<? extends Activity> c, String pwd) {
        Activity a = open(new Intent().putExtra("name", "张三").putExtra("cardno", "100001"), c);
        type(a, R.id.et_passwrod, pwd);
        return clickToast(a.findViewById(R.id.btn_yes));
    }
}
