/*
 * Shows the CCTV channels in a three-column grid and starts PlayTVActivity for the tapped one. The
 * channels are stored in the arguments under "listDatas" and read back in onCreateView, so a
 * fragment recreated through the empty constructor shows the same list. After binding, init wires
 * a TVRecycerAdapter to the list and registers this fragment as its click listener. onItemClick
 * sends the URL from listDatas and the title from mYsNames, both at the tapped position.
 */
package com.jalmeto.tust.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.TVRecycerAdapter;
import com.jalmeto.tust.datas.TVData;
import com.jalmeto.tust.ui.PlayTVActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 央视频道
 */
public class TVYsFragment extends Fragment implements TVRecycerAdapter.OnItemClickListener {
    private final String TAG = "TVYsFragment";
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    TVRecycerAdapter recycerAdapter;

    private List<TVData> listDatas;
    /**
     * For the system when it recreates the fragment; the list comes back from the arguments.
     */
    public TVYsFragment() {
    }

    public TVYsFragment(List<TVData> listDatas) {
        Bundle args = new Bundle();
        // The list passed in must be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        args.putSerializable("listDatas", (Serializable) listDatas);
        setArguments(args);
    }

    /**
     * Titles match listDatas by position, in the order of TVActivity's ysUrls (16 names).
     */
    private String[] mYsNames = new String[] {"CCTV1","CCTV2","CCTV3","CCTV4","CCTV5","CCTV6","CCTV7","CCTV8",
            "CCTV9","CCTV10","CCTV11","CCTV12","CCTV13","CCTV14","CCTV15","CCTV16"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);
        // ButterKnife.bind fills mRecyclerView, which init needs, so it has to run first.
        ButterKnife.bind(this, view);
        listDatas = (List<TVData>) getArguments().getSerializable("listDatas");

        init();
        return view;
    }

    private void init() {
        recycerAdapter = new TVRecycerAdapter(listDatas);
        recycerAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setAdapter(recycerAdapter);

    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(getActivity(),PlayTVActivity.class);
        // The URL and title share one position: tapping position 9 sends listDatas.get(9)'s URL
        // titled CCTV10.
        intent.putExtra("url",listDatas.get(position).getUrl());
        intent.putExtra("title", mYsNames[position]);
        startActivity(intent);
    }
}
