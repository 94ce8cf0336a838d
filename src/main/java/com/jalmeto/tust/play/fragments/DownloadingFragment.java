/*
 * Runs the download queue. Records read through ThreadDAO are shown by DownloadingAdapter, and
 * index 0 of listDatas is the file handed to DownloadService. When the queue is not empty, it
 * signs in on a background task, stores the returned token, and starts the first file with the
 * token appended to its URL. Progress broadcasts update the head record. At 100 percent the
 * service is stopped, the downloaded tab is told to refresh, the head is removed and the next file
 * is started. onDestroy saves the head's finished bytes and stops the service.
 */
package com.jalmeto.tust.play.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.play.adapters.DownloadingAdapter;
import com.jalmeto.tust.play.datas.FileInfo;
import com.jalmeto.tust.play.datas.ThreadInfo;
import com.jalmeto.tust.play.db.ThreadDAO;
import com.jalmeto.tust.play.db.ThreadDAOImpl;
import com.jalmeto.tust.play.services.DownloadService;
import com.jalmeto.tust.utils.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在下载列表界面
 */
public class DownloadingFragment extends Fragment {
    public static final String TAG = DownloadingFragment.class.getSimpleName();

    @Bind(R.id.listview)
    ListView mListView;

    @Bind(R.id.tv_ship)
    TextView mTvShip;

    private DownloadingAdapter mAdapter;
    private ThreadDAO mDao;
    private List<ThreadInfo> listDatas = new ArrayList<>();
    /**
     * This is the percent last reported by the service. The value -1 means no progress broadcast
     * has arrived yet, and beginDownloadFirstFile checks for that.
     */
    private int mFinished = -1;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String mAccount;
    private String mPwd;
    private String mToken;

    /**
     * Must be set by the parent before a file can complete, because the receiver calls it with no
     * null check.
     */
    private UpdataDownloadDatas mUpdataDownloadDatas;

    public void setUpdataDownloadDatas(UpdataDownloadDatas updataDownloadDatas) {
        mUpdataDownloadDatas = updataDownloadDatas;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, null);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        getListDatas();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadService.ACTION_UPDATE);
        // Paired with the unregisterReceiver call in onDestroy.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }


    private void getListDatas() {
        mDao = new ThreadDAOImpl(getActivity());
        // The DAO's list replaces the field, so the adapter built next and the receiver work on
        // this same list object.
        listDatas = mDao.getThread();
        mAdapter = new DownloadingAdapter(getActivity(), listDatas);
        mListView.setAdapter(mAdapter);
        debug("size-->" + listDatas.size());
        for (ThreadInfo info : listDatas) {
            debug(info.toString());
        }
        // Sign-in only happens when there is something to download. An empty queue just shows the
        // placeholder.
        if (listDatas.size() > 0) {
            getToken();
            mTvShip.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mTvShip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    private void getToken() {
        preferences = getActivity().getSharedPreferences("pan", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // A missing value comes back as null and reaches encodeParam, where String.valueOf turns
        // it into the text null.
        mAccount = preferences.getString("account", null);
        mPwd = preferences.getString("pwd", null);
        mToken = preferences.getString("token", null);

        String url = "http://pan.tust.edu.cn/v1/auth/sign_in?link_name=web&link_device=web" +
                "&username=" + encodeParam(mAccount) + "&password=" + encodeParam(mPwd) + "&locale=zh_CN";

        new LoginAsycnTask().execute(url);
    }

    //账号密码作为查询参数时需要编码
    private String encodeParam(String value) {
        try {
            // For example, "a b@c" becomes "a+b%40c". Every Java platform must support UTF-8, so
            // the fallback return only exists to handle the checked exception.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The sign-in request runs in doInBackground, off the main thread. onPostExecute then hands
     * the reply back on the main thread.
     */
    private class LoginAsycnTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return NetRequest.postRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // the answer may come after the fragment is gone (e.g. rotated away)
            if (getActivity() != null) {
                getJsonData(json);
            }
        }
    }


    private void getJsonData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // An id of 401 means sign-in failed. A reply that lacks id or token makes getString
            // throw, and the catch then shows the same error toast.
            if (jsonObject.getString("id").equals("401")) {
                toast("下载出错");
            } else {
                mToken = jsonObject.getString("token");
                // 开始 on the toolbar resumes with the saved token
                editor.putString("token", mToken).commit();
                beginDownloadFirstFile();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("下载出错");
        }
    }

    private void beginDownloadFirstFile() {
        // The file only starts while no progress has been reported, so a late sign-in reply does
        // not send a second start for a file the service is already downloading.
        if (mFinished == -1) {
            debug("开始下载文件");
            ThreadInfo threadInfo = listDatas.get(0);
            FileInfo fileInfo = new FileInfo(threadInfo.getId(), threadInfo.getUrl() +
                    "?token=" + mToken,
                    threadInfo.getName(), 0L, 0L);
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.setAction(DownloadService.ACTION_START);
            intent.putExtra("fileInfo", fileInfo);
            getActivity().startService(intent);
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mFinished = intent.getIntExtra("finished", 0);
            long speed = intent.getLongExtra("speed", 0L);
            long finished = intent.getLongExtra("progress", 0L);
            long end = intent.getLongExtra("length", 0L);
            // The head only changes when the percent grows, so a repeated or older broadcast is
            // ignored. With 40 stored, a broadcast of 40 changes nothing, while 41 updates the
            // row.
            if (listDatas.size() > 0 && (mFinished > listDatas.get(0).getProgress())) {
                listDatas.get(0).setProgress(mFinished);
                listDatas.get(0).setFinished(finished);
                listDatas.get(0).setEnd(end);
                listDatas.get(0).setSpeed(speed);
                mAdapter.notifyDataSetChanged();
            }

            if (mFinished == 100) {
                Intent intentStop = new Intent(getActivity(), DownloadService.class);
                intentStop.setAction(DownloadService.ACTION_STOP);
                getActivity().startService(intentStop);
                // Order matters here. The toast and the listener run while the finished file is
                // still the head, and startNextDownloadFile then reads the new head.
                if (listDatas.size() > 0) {
                    Toast.makeText(getActivity(), listDatas.get(0).getName() + "下载完成", Toast.LENGTH_SHORT).show();
                    // Makes the downloaded tab rescan the folder so the finished file shows up
                    // there.
                    mUpdataDownloadDatas.update();
                    listDatas.remove(0);
                    mAdapter.notifyDataSetChanged();
                    startNextDownloadFile();
                }
            }
        }
    };

    /**
     * Reuses the token from the last sign-in. If the queue is empty, it only switches to the
     * placeholder.
     */
    private void startNextDownloadFile() {
        if (listDatas.size() <= 0) {
            mTvShip.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            ThreadInfo threadInfo = listDatas.get(0);
            FileInfo fileInfo = new FileInfo(threadInfo.getId(), threadInfo.getUrl() +
                    "?token=" + mToken,
                    threadInfo.getName(), 0L, 0L);
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.setAction(DownloadService.ACTION_START);
            intent.putExtra("fileInfo", fileInfo);
            getActivity().startService(intent);
        }
    }


    /**
     * Saves how many bytes of the head file are done into its record, then stops the service. It
     * does nothing when the queue is empty.
     */
    private void saveDownloadingFinish() {
        if (listDatas.size() > 0) {
            mDao.updateThread(listDatas.get(0).getId(), listDatas.get(0).getFinished());
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.setAction(DownloadService.ACTION_STOP);
            getActivity().startService(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        //保存下载数据
        saveDownloadingFinish();
    }

    private void toast(String data) {
        Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
    }


    private void debug(String s) {
        Log.e(TAG, s);
    }

    /**
     * Called by the receiver each time the head file reaches 100 percent. The downloaded tab
     * implements it.
     */
    public interface UpdataDownloadDatas {
        void update();
    }
}
