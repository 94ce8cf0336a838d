/*
 * Checks the settings screen reached from the drawer, tapping each entry by its title through
 * click. The update check must show a toast while no newer AppVersion row exists, then an alert
 * dialog and no new toast once one is added. Clearing the cache must empty the cache folder at
 * once. The feedback form must refuse blank text and send a mailto intent with the trimmed text.
 */
package com.jalmeto.tust.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalmeto.tust.AppTest;
import com.jalmeto.tust.MainActivity;
import com.jalmeto.tust.R;
import com.jalmeto.tust.ui.FeedBackActivity;
import com.jalmeto.tust.ui.SettingActivity;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.BmobHost;

/** The settings reached from the drawer's 设置, against the replacement server. */
public class SettingsTest extends AppTest {

    @Test
    public void checkUpdateSaysLatestThenOffersANewerVersion() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.openDrawer(main);
        HomeTest.choose(main, "设置");
        // Choosing the settings entry in the drawer must start SettingActivity, and its intent is
        // reused to build that screen.
        Intent intent = started(main, SettingActivity.class);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("设置", title(a));

        click(a, "检查更新");
        waitFor("the update answer", () -> "已经是最新版本啦!".equals(ShadowToast.getTextOfLatestToast()));
        // While no newer version exists, the answer is only a toast and no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JsonObject row = new JsonObject();
        row.addProperty("version", "1.1");
        row.addProperty("version_i", 2);
        row.addProperty("update_log", "修复问题");
        row.addProperty("path", "http://203.0.113.10/tust/tust-1.1.apk");
        // A row with a higher version_i is added to the server's AppVersion table, so the next
        // check finds a newer version.
        BmobHost.addRow("AppVersion", row);
        int toasts = ShadowToast.shownToastCount();
        click(a, "检查更新");
        waitFor("the newer version", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The toast count stays the same, so the update path shows the dialog alone.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws IOException {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cache = a.getCacheDir();
        // createNewFile returns true only when the file did not exist, so both files are known to
        // be new.
        assertTrue(new File(cache, "page.html").createNewFile());
        assertTrue(new File(cache, "banner.png").createNewFile());
        click(a, "清除缓存");
        // The toast and the empty folder are checked with no wait, so clearing must finish within
        // the click.
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void feedbackRefusesAnEmptyFormAndMailsTheText() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, "意见反馈");
        Intent intent = started(settings, FeedBackActivity.class);
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        EditText text = (EditText) a.findViewById(R.id.et_feedback);
        // Text made only of spaces must count as empty, so no mail screen may start.
        text.setText("   ");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        text.setText(" 希望增加课表功能 ");
        a.findViewById(R.id.btn_send).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.feedback_mail), mail.getDataString());
        // The spaces around the text are trimmed before it goes into the mail body.
        assertEquals("希望增加课表功能", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Taps the setting with this title. */
    static void click(SettingActivity a, String title) {
        // The preference list lives in a framework fragment, found through getFragmentManager
        // rather than the support one, under android.R.id.list.
        ListView list = a.getFragmentManager().findFragmentById(R.id.content)
                .getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // getTitle returns a CharSequence, so String.valueOf turns it into text for
            // comparison. A null title becomes "null" and matches nothing here.
            if (title.equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()))) {
                // The child index is the adapter position minus the first visible position. For
                // example, position 5 with position 2 at the top is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // The test fails outright when no setting carries this title.
        fail("no setting " + title);
    }
}
