/*
 * Stand-in for the Bmob SDK's BmobUpdateAgent, written from the app's calls. It reads the newest
 * row of the data service's AppVersion table (highest version_i) off the main thread and compares
 * it with the app's versionCode: status 0 = a newer version exists (a dialog offers it),
 * 1 = none newer, -1 = the check failed.
 */
package cn.bmob.v3.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.BmobUpdateListener;

import java.io.IOException;
import java.util.List;

public class BmobUpdateAgent {
    private static BmobUpdateListener updateListener;

    /** The check made on start: only a newer version shows (as a dialog). */
    public static void update(Context context) {
        check(context, false);
    }

    /** The check the user asks for: shows the dialog when newer, and tells the listener the status. */
    public static void forceUpdate(Context context) {
        check(context, true);
    }

    public static void setUpdateListener(BmobUpdateListener listener) {
        updateListener = listener;
    }

    private static void check(final Context context, final boolean report) {
        final int versionCode;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final String url = BmobQuery.url("AppVersion", 1, 0, "-version_i");
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    List<UpdateResponse> rows = BmobQuery.fetch(url, UpdateResponse.class);
                    return rows.isEmpty() ? null : rows.get(0);
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                UpdateResponse newest = result instanceof UpdateResponse ? (UpdateResponse) result : null;
                int status;
                if (result instanceof IOException) {
                    status = -1;
                } else if (newest != null && newest.version_i > versionCode) {
                    status = 0;
                    showDialog(context, newest);
                } else {
                    status = 1;
                }
                if (report && updateListener != null) {
                    updateListener.onUpdateReturned(status, newest);
                }
            }
        }.execute();
    }

    private static void showDialog(final Context context, final UpdateResponse info) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version)
                .setMessage(TextUtils.isEmpty(info.update_log) ? "有新版本可以更新" : info.update_log)
                .setNegativeButton("以后再说", null);
        if (!TextUtils.isEmpty(info.path)) {
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.path)));
                }
            });
        }
        builder.show();
    }
}
