/*
 * Shows the settings screen from the preference XML resource and handles taps by comparing the
 * tapped preference's key with keys read from string resources. Depending on the key, a tap starts
 * a Bmob update check, deletes the contents of the app cache directory, or opens the feedback
 * screen. Every tap then also goes to the superclass handler.
 */
package com.jalmeto.tust.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import cn.bmob.v3.listener.BmobUpdateListener;
import cn.bmob.v3.update.BmobUpdateAgent;
import cn.bmob.v3.update.UpdateResponse;

import com.jalmeto.tust.R;
import com.jalmeto.tust.ui.FeedBackActivity;

import java.io.File;

public class SettingFragment extends PreferenceFragment  {
    private static final String TAG="SettingFragment";
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 从xml文件中获取Preference
            addPreferencesFromResource(R.xml.preference);
    }

    //点击事件
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // A preference without a key gives null here; calling equals on the resource string means
        // a null key just matches nothing.
        String key = preference.getKey();
        String key_update = getResources().getString(R.string.key_setting_update);
        String key_clear_cache = getResources().getString(R.string.key_setting_clear_cache);
        String key_feedback = getResources().getString(R.string.key_setting_feedback);
        String key_share = getResources().getString(R.string.key_setting_share);

        if(key_update.equals(key)){
            // The result arrives later through the listener registered just below.
            BmobUpdateAgent.forceUpdate(getActivity());
            BmobUpdateAgent.setUpdateListener(new BmobUpdateListener() {

                @Override
                public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                    // 0 = a newer version (its dialog shows), 1 = none newer; any other status is a
                    // failed check.
                    if (updateStatus==1) {
                    	Toast.makeText(getActivity(), "已经是最新版本啦!", Toast.LENGTH_SHORT).show();
                    } else if (updateStatus!=0) {
                        Toast.makeText(getActivity(), "检查更新失败啦!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if(key_clear_cache.equals(key)){
            // Only what is inside the cache directory is deleted; the directory itself stays.
            deleteFilesByDirectory(getActivity().getCacheDir());
            Toast.makeText(getActivity(), "清除成功!", Toast.LENGTH_SHORT).show();
        }
        if(key_feedback.equals(key)){
            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        }
        // The superclass result is returned for every key, so the default preference handling
        // still applies after the work above.
        return super.onPreferenceTreeClick(preferenceScreen,preference);
    }

    private static void deleteFilesByDirectory(File directory) {
        // Subdirectories are emptied first so they can be deleted too; failed deletes are ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                deleteFilesByDirectory(item);
                item.delete();
            }
        }
    }
}
