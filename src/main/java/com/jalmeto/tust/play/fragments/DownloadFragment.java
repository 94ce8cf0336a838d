/*
 * Lists finished downloads. It scans the download folder through FileManager, keeps only video
 * entries, and shows them in a ListView, or a placeholder text when there are none. Tapping a row
 * opens LocalPlayActivity to play that file from disk. The downloading tab calls update when a
 * file completes, and update reruns the same scan.
 */
package com.jalmeto.tust.play.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.play.LocalPlayActivity;
import com.jalmeto.tust.play.adapters.DownloadAdapter;
import com.jalmeto.tust.play.datas.LocalFileInfo;
import com.jalmeto.tust.play.services.DownloadService;
import com.jalmeto.tust.play.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载列表界面
 */
public class DownloadFragment extends Fragment implements AdapterView.OnItemClickListener,
        DownloadingFragment.UpdataDownloadDatas {
    public static final String TAG = DownloadFragment.class.getSimpleName();

    @Bind(R.id.listview)
    ListView mListView;

    @Bind(R.id.tv_ship)
    TextView mTvShip;

    /**
     * Shared with the adapter, which reads it directly. It is cleared and refilled in place so the
     * adapter keeps the same list object.
     */
    private List<LocalFileInfo> listDatas = new ArrayList<>();
    private DownloadAdapter downloadAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        initListView();
        getListViewDatas();
    }

    private void initListView() {
        downloadAdapter = new DownloadAdapter(getActivity(), listDatas);
        mListView.setAdapter(downloadAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * The early check shows the placeholder while the list is still empty, as on first open before
     * any scan. The scan result then sets the final state.
     */
    private void getListViewDatas() {
        if (listDatas.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mTvShip.setVisibility(View.VISIBLE);
        }
        List<LocalFileInfo> lists = FileManager.getFilesList(DownloadService.DOWNLOAD_PATH);
        if (lists != null && lists.size() > 0) {
            listDatas.clear();
            for (LocalFileInfo info : lists) {
                // Non-video files in the folder are skipped, so a folder that holds only other
                // types ends with the placeholder shown.
                if (info.getType() == LocalFileInfo.TYPE_VIDEO) {
                    listDatas.add(info);
                }
            }
            if (listDatas.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mTvShip.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mTvShip.setVisibility(View.VISIBLE);
            }
            downloadAdapter.notifyDataSetChanged();
        } else {
            // nothing left on disk: entries still listed are gone
            listDatas.clear();
            mListView.setVisibility(View.GONE);
            mTvShip.setVisibility(View.VISIBLE);
            downloadAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalFileInfo localFileInfo = listDatas.get(position);
        Intent intent = new Intent(getActivity(), LocalPlayActivity.class);
        // The player gets the file path under the url key and the name as title, and type local
        // marks a file on disk.
        intent.putExtra("url", "" + localFileInfo.getPath());
        intent.putExtra("title", "" + localFileInfo.getName());
        intent.putExtra("type","local");
        startActivity(intent);
    }

    private void debug(String s) {
        Log.e(TAG, s);
    }

    @Override
    public void update() {
        getListViewDatas();
    }
}
