/*
 * Drives each card screen as a user would: it opens the screen, types into its fields and clicks,
 * then uses waitFor to await the server's answer before checking toasts, list rows and started
 * intents. The static helpers at the end sign in, lay out and tap the home grid, read list fields
 * and pick dates, and CardRulesTest imports them. The server's seed data is restored before each
 * test, so figures such as the card's 86.50 and the e-account's 20.00 hold at the start of every
 * test.
 */
package com.jalmeto.tust.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A test per job of the card package, from the screen the user opens, against the replacement server. */
public class CardJobsTest extends AppTest {
    /**
     * This is the ISO year-month-day form. Row dates are checked to start with it, and with its
     * dashes removed it must begin the flow number.
     */
    static final String TODAY = LocalDate.now().toString();

    @Test
    public void signInRefusesEmptyFieldsThenStoresTheSignIn() {
        CardLoginActivity login = open(null, CardLoginActivity.class);
        // Empty fields are refused in order, the account before the password, and clickToast
        // returns each refusal's text.
        assertEquals("请输入学工号", clickToast(login.findViewById(R.id.btn_login)));
        type(login, R.id.et_account, "20150001");
        assertEquals("请输入密码", clickToast(login.findViewById(R.id.btn_login)));
        type(login, R.id.et_pwd, "tust2015");
        assertEquals("登录成功", clickToast(login.findViewById(R.id.btn_login)));
        // Success starts the card home, finishes the login screen, and leaves account, encoded
        // password and token in the card preferences.
        started(login, CardActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("20150001", prefs().getString("account", null));
        assertTrue(prefs().getString("pwd", "").matches("[0-9A-F]{16,}")); // DES, hex
        assertTrue(prefs().getString("token", "").length() > 0);
    }

    @Test
    public void cardHomeAsksForSignInThenShowsTheCardAndItsMenu() {
        // With nothing stored, the card home hands over to the login screen and finishes, and the
        // intent it started is reused for signIn.
        CardActivity first = open(null, CardActivity.class);
        Intent toLogin = started(first, CardLoginActivity.class);
        assertTrue(first.isFinishing());
        CardActivity home = signIn(toLogin, "20150001", "tust2015");
        assertEquals("张三", text(home, R.id.tv_name));
        assertEquals("卡状态：正常 | 卡余额：86.50", text(home, R.id.tv_info));
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.convenientBanner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount()); // Banner pictures only
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerview);
        // The collapsed grid has 8 cells. Tapping position 7 expands it to 11, and there position
        // 10 collapses it again; in the expanded grid, positions 7, 8 and 9 open loss, unloss and
        // sign-out.
        assertEquals(8, grid.getAdapter().getItemCount());
        tap(home, 7);
        assertEquals(11, grid.getAdapter().getItemCount());
        tap(home, 10);
        assertEquals(8, grid.getAdapter().getItemCount());
        tap(home, 7);
        tap(home, 9);
        // Signing out toasts, finishes the card home and clears every stored key.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void basicAndAccountInfoListTheFields() {
        CardActivity home = signedIn();
        tap(home, 0);
        CardInfoActivity info = open(started(home, CardInfoActivity.class), CardInfoActivity.class);
        ListView lv = (ListView) info.findViewById(R.id.listview);
        // getAdapter is used right away, so the adapter is set before the data arrives, and only
        // the count of 9 marks the load.
        waitFor("card info", () -> lv.getAdapter().getCount() == 9); // header + 8 fields
        assertEquals("张三", row(lv, 0, R.id.tv_name));
        assertEquals("卡状态：正常", row(lv, 0, R.id.tv_info));
        // field joins a row's title and subtitle with one space. Row 0 is the header, so fields
        // start at 1.
        assertEquals("校园卡账号 100001", field(lv, 1));
        assertEquals("绑定银行卡 6222 **** **** 4455", field(lv, 6));
        assertEquals("卡账户余额 86.50", field(lv, 7));
        // The home grid is tapped again without reopening it, since tap only lays out and clicks
        // its cells.
        tap(home, 1);
        ListView el = eacc(started(home, CardEaccInfoActivity.class));
        assertEquals("账户名称 张三", field(el, 1));
        assertEquals("账户余额 20.00", field(el, 2));
    }

    @Test
    public void cardRecordsPageThroughHistoryAndShowToday() {
        CardActivity home = signedIn();
        tap(home, 2);
        CardSearchActivity search = open(started(home, CardSearchActivity.class), CardSearchActivity.class);
        HistoryFragment history = (HistoryFragment) page(search, 0);
        View form = history.getView();
        // The range from twelve days back to the default end holds 16 records, served as a page of
        // 10 and then a page of 6.
        LocalDate begin = LocalDate.now().minusDays(12);
        pickDate(form, R.id.rel_begin_date, begin);
        form.findViewById(R.id.btn_search).performClick();
        // Searching hides the date form (lin_one) and shows the results in its place.
        assertEquals(View.GONE, form.findViewById(R.id.lin_one).getVisibility());
        ListView lv = form.findViewById(R.id.listview);
        waitFor("page 1", () -> lv.getCount() == 10);
        // Rows come newest first: page 1 opens with today, and page 2 ends on the begin day.
        assertTrue(row(lv, 0, R.id.tv_date).startsWith(TODAY));
        // history is the list's scroll listener, and reporting the last row visible with scrolling
        // idle asks it for the next page.
        scrollToEnd(history, lv);
        waitFor("page 2", () -> lv.getCount() == 16);
        assertTrue(row(lv, 15, R.id.tv_date).startsWith(begin.toString()));
        int toasts = ShadowToast.shownToastCount();
        // A third page has nothing, so only a toast follows and the count stays at 16.
        scrollToEnd(history, lv);
        waitFor("end of records", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有更多记录啦", ShadowToast.getTextOfLatestToast());
        assertEquals(16, lv.getCount());
        // Back while results show returns to the form instead of finishing the screen.
        search.onBackPressed();
        assertFalse(search.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.lin_one).getVisibility());
        LocalDate none = begin.minusDays(40); // a search with no records leaves no old rows
        pickDate(form, R.id.rel_begin_date, none);
        pickDate(form, R.id.rel_end_date, none);
        form.findViewById(R.id.btn_search).performClick();
        // The end-of-records toast already raised the count to toasts + 1, so a further toast
        // marks this search's answer.
        waitFor("no records", () -> ShadowToast.shownToastCount() > toasts + 1);
        assertEquals(0, lv.getCount());

        // The today tab is page 1 of the same pager and loads its rows without any search.
        ListView today = page(search, 1).getView().findViewById(R.id.listview);
        waitFor("today", () -> today.getCount() == 2);
        String rows = row(today, 0, R.id.tv_name) + row(today, 0, R.id.tv_money) // order varies with the hour
                + row(today, 1, R.id.tv_name) + row(today, 1, R.id.tv_money);
        assertTrue(rows, rows.contains("第一食堂-4.50元") && rows.contains("第二食堂-12.00元"));
        assertEquals("余额：86.50元", row(today, 0, R.id.tv_balance));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void transferRefusesThenConfirmsAndMovesTheMoney() {
        CardActivity home = signedIn();
        tap(home, 3);
        CardTransferActivity transfer = open(started(home, CardTransferActivity.class), CardTransferActivity.class);
        // The prompt shows the bank card's available 500.00, and it is awaited before any click so
        // the balance is loaded.
        waitFor("prompt", () -> text(transfer, R.id.tv_prompt).contains("可用余额500.00元"));
        View yes = transfer.findViewById(R.id.btn_yes);
        assertEquals("请输入转账金额", clickToast(yes));
        type(transfer, R.id.et_money, "50");
        assertEquals("请输入密码", clickToast(yes));
        // lin_card opens a dialog for choosing the target, and tv_account picks the e-account and
        // closes it.
        transfer.findViewById(R.id.lin_card).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_account).performClick();
        assertFalse(choice.isShowing());
        assertEquals("电子账户", text(transfer, R.id.tv_card));
        type(transfer, R.id.et_passwrod, "123456");
        yes.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's text sits under android.R.id.content, so it is read from that view.
        assertEquals("您确认给电子账户转账50元吗？", text(confirm.findViewById(android.R.id.content), R.id.tv_info));
        // At least 48 dp keeps the confirm button a full-size tap target; at density 3 that is 144
        // px.
        assertTrue(widthDp(confirm.findViewById(R.id.tv_yes)) >= 48);
        assertEquals("转账成功，转入50.00元", clickToast(confirm.findViewById(R.id.tv_yes)));
        // After success the transfer screen starts the records screen on its today tab, index 1.
        Intent next = started(transfer, CardSearchActivity.class);
        CardSearchActivity search = open(next, CardSearchActivity.class);
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        ListView today = page(search, 1).getView().findViewById(R.id.listview);
        // The 2 seeded rows plus this transfer make 3, with the transfer first.
        waitFor("today", () -> today.getCount() == 3);
        assertEquals("银行转账 电子账户充值", row(today, 0, R.id.tv_name));
        assertEquals("+50.00元", row(today, 0, R.id.tv_money));
        // eacc(null) opens the e-account screen straight from the stored sign-in: 20.00 + 50 =
        // 70.00, while the bank side drops from 500.00 to 450.00.
        assertEquals("账户余额 70.00", field(eacc(null), 2));
        CardTransferActivity again = open(null, CardTransferActivity.class);
        waitFor("bank balance", () -> text(again, R.id.tv_prompt).contains("可用余额450.00元"));
    }

    @Test
    public void mobilePayPaysAMerchantAndListsTheOrder() {
        CardActivity home = signedIn();
        tap(home, 4);
        CardMobilePayActivity pay = open(started(home, CardMobilePayActivity.class), CardMobilePayActivity.class);
        ListView merchants = page(pay, 0).getView().findViewById(R.id.listview);
        // The merchants page (page 0) lists 3 merchants. Clicking row 0 passes its ID and logo
        // path on to the pay screen.
        waitFor("merchants", () -> merchants.getCount() == 3);
        merchants.performItemClick(null, 0, 0);
        Intent toPay = started(pay, CardPayActivity.class);
        assertEquals("1", toPay.getStringExtra("ID"));
        assertEquals("/logo/1.png", toPay.getStringExtra("logo"));
        CardPayActivity merchant = open(toPay, CardPayActivity.class);
        assertEquals("校园班车", text(merchant, R.id.tv_name));
        // Once the merchant's info loads, tv_moeny shows 2.00 and the paying tool defaults to the
        // card account, so both are awaited together.
        waitFor("merchant info", () -> text(merchant, R.id.tv_moeny).equals("2.00元")
                && text(merchant, R.id.tv_card).equals("校园卡账户"));
        View yes = merchant.findViewById(R.id.btn_yes);
        assertEquals("请输入转账金额！", clickToast(yes));
        type(merchant, R.id.et_money, "5");
        assertEquals("请输入查询密码！", clickToast(yes));
        merchant.findViewById(R.id.lin_card).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        ((ListView) tools.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertFalse(tools.isShowing());
        assertEquals("电子账户", text(merchant, R.id.tv_card));
        type(merchant, R.id.et_passwrod, "123456");
        assertEquals("支付成功", clickToast(yes));
        assertTrue(merchant.isFinishing());
        assertEquals("账户余额 15.00", field(eacc(null), 2));

        CardMobilePayActivity pay2 = open(null, CardMobilePayActivity.class);
        ListView orders = page(pay2, 1).getView().findViewById(R.id.listview);
        // This payment and the orders already there make 4, and this payment's 5.00 comes first.
        waitFor("orders", () -> orders.getCount() == 4);
        assertEquals("5.00元", row(orders, 0, R.id.tv_money));
        for (int i = 1; i < 4; i++) { // newest first
            // The date strings start in the year-first ISO form TODAY uses, so comparing them as
            // strings orders them in time.
            assertTrue(row(orders, i - 1, R.id.tv_date).compareTo(row(orders, i, R.id.tv_date)) > 0);
        }
        // Clicking the newest order opens its flow detail, which loads its fields on its own.
        orders.performItemClick(null, 0, 0);
        CardFlowInfoActivity flow = open(started(pay2, CardFlowInfoActivity.class), CardFlowInfoActivity.class);
        waitFor("flow", () -> text(flow, R.id.tv_moeny).length() > 0);
        assertEquals("5.00元", text(flow, R.id.tv_moeny));
        assertEquals("校园班车", text(flow, R.id.tv_name));
        assertEquals("电子账户（E20150001）", text(flow, R.id.tv_acc));
        assertEquals("交易成功", text(flow, R.id.tv_status));
        assertTrue(text(flow, R.id.tv_date).startsWith(TODAY));
        // The flow number starts with today's date as eight digits, with no dashes.
        assertTrue(text(flow, R.id.tv_flow).startsWith(TODAY.replace("-", "")));
    }

    @Test
    public void commonProblemsOpenTheNoticeAndShowAnEmptyType() {
        CardActivity home = signedIn();
        tap(home, 5);
        CardProblemActivity problems = open(started(home, CardProblemActivity.class), CardProblemActivity.class);
        TabLayout tabs = (TabLayout) problems.findViewById(R.id.tablayout);
        // There are three problem types as tabs. Page 0 holds 3 notices, and page 2 holds none.
        assertEquals(3, tabs.getTabCount());
        ListView lv = page(problems, 0).getView().findViewById(R.id.listview);
        waitFor("notices", () -> lv.getCount() == 3);
        assertEquals("校园卡丢失了怎么办？", row(lv, 0, R.id.tv_title));
        // The click passes the notice's detail url as the url extra, and the content screen loads
        // exactly that url.
        lv.performItemClick(null, 0, 0);
        Intent detail = started(problems, CardContentActivity.class);
        String url = "http://iecard.tust.edu.cn:8070/infopub/notice/detail?id=101&needHeader=false";
        assertEquals(url, detail.getStringExtra("url"));
        CardContentActivity content = open(detail, CardContentActivity.class);
        assertEquals(url, shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadedUrl());
        // Selecting tab 2 brings up its page, where an empty type shows rel_view and hides the
        // refresh layout.
        tabs.getTabAt(2).select();
        View empty = page(problems, 2).getView();
        waitFor("empty view", () -> empty.findViewById(R.id.rel_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void changePasswordKeepsItsRulesAndTheNewOneWorks() {
        CardActivity home = signedIn();
        tap(home, 6);
        Intent i = started(home, CardPwdActivity.class);
        // The card number loaded by the home is passed on as cardno.
        assertEquals("100001", i.getStringExtra("cardno"));
        CardPwdActivity pwd = open(i, CardPwdActivity.class);
        assertEquals("卡状态：正常", text(pwd, R.id.tv_info));
        View yes = pwd.findViewById(R.id.btn_yes);
        // Checks run in this order: query password, new password, confirmation, six digits, match,
        // and last the old password.
        assertEquals("请输入查询密码", clickToast(yes));
        type(pwd, R.id.et_old_pwd, "654321");
        assertEquals("请输入新密码", clickToast(yes));
        type(pwd, R.id.et_new_pwd, "111111");
        assertEquals("请输入确认密码", clickToast(yes));
        type(pwd, R.id.et_yes_pwd, "11111");
        // The confirmation typed as 11111 has five digits, so the length rule is checked before
        // the match.
        assertEquals("密码必须为六位", clickToast(yes));
        type(pwd, R.id.et_yes_pwd, "222222");
        assertEquals("两次密码输入不正确", clickToast(yes));
        type(pwd, R.id.et_yes_pwd, "111111");
        // Only this refusal comes from the server, after every local rule has passed, and the
        // screen stays open.
        assertEquals("原密码错误", clickToast(yes));
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_old_pwd, "123456");
        assertEquals("密码修改成功", clickToast(yes));
        assertTrue(pwd.isFinishing());
        // The old query password now fails and the new one works, so the change reached the
        // server.
        assertEquals("查询密码错误", transfer("1", "123456"));
        assertEquals("转账成功，转入1.00元", transfer("1", "111111"));
    }

    @Test
    public void lossThenUnlossChangesTheCardStatus() {
        CardActivity home = signedIn();
        // The first tap expands the grid. The second, at the same position in the expanded grid,
        // opens loss.
        tap(home, 7);
        tap(home, 7);
        CardLossActivity loss = open(started(home, CardLossActivity.class), CardLossActivity.class);
        assertEquals("卡状态：正常", text(loss, R.id.tv_info));
        assertEquals("密码不能为空", clickToast(loss.findViewById(R.id.btn_yes)));
        type(loss, R.id.et_passwrod, "123456");
        assertEquals("挂失成功", clickToast(loss.findViewById(R.id.btn_yes)));
        assertTrue(loss.isFinishing());
        // home(null) reopens the card home so its status line reloads from the server.
        home = home(null);
        assertEquals("卡状态：挂失 | 卡余额：86.50", text(home, R.id.tv_info));
        tap(home, 7);
        // With the grid expanded again, position 8 opens unloss.
        tap(home, 8);
        CardUnlossActivity unloss = open(started(home, CardUnlossActivity.class), CardUnlossActivity.class);
        assertEquals("100001", text(unloss, R.id.tv_card));
        assertEquals("卡状态：挂失", text(unloss, R.id.tv_info));
        assertEquals("密码不能为空", clickToast(unloss.findViewById(R.id.btn_yes)));
        type(unloss, R.id.et_passwrod, "123456");
        assertEquals("解挂成功", clickToast(unloss.findViewById(R.id.btn_yes)));
        assertTrue(unloss.isFinishing());
        assertEquals("卡状态：正常 | 卡余额：86.50", text(home(null), R.id.tv_info));
    }

    // helpers, also for CardRulesTest

    static SharedPreferences prefs() {
        // The card screens keep their sign-in in the private preferences file named card.
        return RuntimeEnvironment.getApplication().getSharedPreferences("card", Context.MODE_PRIVATE);
    }

    /** Signs 20150001 in through CardLoginActivity; returns the card home, loaded. */
    static CardActivity signedIn() {
        return signIn(null, "20150001", "tust2015");
    }

    /**
     * intent is null for a fresh login screen, or it is the intent a signed-out card home started.
     */
    static CardActivity signIn(Intent intent, String account, String pwd) {
        CardLoginActivity login = open(intent, CardLoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return home(started(login, CardActivity.class));
    }

    static CardActivity home(Intent intent) {
        CardActivity home = open(intent, CardActivity.class);
        // The header turns visible once the card's data has arrived, so tests read tv_name and
        // tv_info only after this wait.
        waitFor("card home", () -> home.findViewById(R.id.header_view).getVisibility() == View.VISIBLE);
        return home;
    }

    static void tap(CardActivity home, int position) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerview);
        // A spec of 0 is UNSPECIFIED. Without a measure and layout pass,
        // findViewHolderForAdapterPosition finds no holder.
        grid.measure(0, 0); // lay the cells out
        // 1080x1920 px leaves room for all 11 cells of the expanded grid.
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String field(ListView lv, int pos) {
        return row(lv, pos, R.id.tv_title) + " " + row(lv, pos, R.id.tv_subtitle);
    }

    /** Picks a day in the DatePicker dialog of a date field. */
    static void pickDate(View form, int field, LocalDate d) {
        form.findViewById(field).performClick();
        ViewGroup picker = ShadowDialog.getLatestDialog().findViewById(R.id.datepicker);
        LocalDate now = LocalDate.now();
        // back counts month steps from now to d. For example, with today in month 3 and d in month
        // 11 of the year before: (12Y+3) - (12(Y-1)+11) = 4 clicks.
        int back = now.getYear() * 12 + now.getMonthValue() - d.getYear() * 12 - d.getMonthValue();
        for (int i = 0; i < back; i++) {
            ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
        }
        // Day cells are searched from child 2 on, row by row, and the first cell whose text equals
        // d's day number is clicked.
        for (int r = 2; r < picker.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) picker.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                TextView day = (TextView) week.getChildAt(c);
                if (day.getText().toString().equals(String.valueOf(d.getDayOfMonth()))) {
                    // Each clicked day cell must be at least 32 dp wide, checked with real layout
                    // sizes.
                    assertTrue(widthDp(day) >= 32);
                    day.performClick();
                    return;
                }
            }
        }
        fail("no day " + d);
    }

    /** A view's width in dp, once its window is laid out. */
    static float widthDp(View v) {
        // Width is 0 until the window's first layout pass, so this waits for it. At density 3, 144
        // px gives 48 dp.
        waitFor("the window laid out", () -> v.getRootView().getWidth() > 0);
        return v.getWidth() / v.getResources().getDisplayMetrics().density;
    }

    static ListView eacc(Intent intent) {
        ListView lv = (ListView) open(intent, CardEaccInfoActivity.class).findViewById(R.id.listview);
        // The adapter may still be null when the screen opens, so both checks are needed. Three
        // rows mean the e-account has loaded.
        waitFor("e-account", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        return lv;
    }

    /** Transfers to the card; returns the answer shown. */
    static String transfer(String money, String pwd) {
        // The target is left as the screen opens it. The confirm dialog's tv_yes is clicked, and
        // its toast is returned.
        CardTransferActivity t = open(null, CardTransferActivity.class);
        type(t, R.id.et_money, money);
        type(t, R.id.et_passwrod, pwd);
        t.findViewById(R.id.btn_yes).performClick();
        return clickToast(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
    }
}
