/*
 * Shows the HD channels as a three-column grid and opens the player for a tapped channel. The
 * channel list travels in the fragment's arguments under "listDatas", so onCreateView reads the
 * same list whichever constructor was used, including after the system recreates the fragment.
 * onCreateView binds the views, reads the list, then init builds the adapter over it. A tap comes
 * back through onItemClick, which takes the URL from listDatas and the title from mGqNames, both
 * at the tapped position.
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
 * 高清频道
 */
public class TVGqFragment extends Fragment implements TVRecycerAdapter.OnItemClickListener {
    private final String TAG = "TVGqFragment";
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    TVRecycerAdapter recycerAdapter;

    private List<TVData> listDatas;
    /**
     * For the system when it recreates the fragment; the list comes back from the arguments.
     */
    public TVGqFragment() {
    }

    public TVGqFragment(List<TVData> listDatas) {
        Bundle args = new Bundle();
        // The cast needs a list implementation that is Serializable, such as ArrayList, or it
        // throws ClassCastException.
        args.putSerializable("listDatas", (Serializable) listDatas);
        setArguments(args);
    }

    /**
     * Titles match listDatas by position, in the order of TVActivity's gqUrls (24 names).
     */
    private String[] mGqNames = new String[] {"CCTV1","CCTV3","CCTV5","CCTV5+","CCTV6","CCTV8","CHC影院",
            "北京卫视","北京文艺","北京体育","北京纪实","湖南卫视","浙江卫视","江苏卫视","东方卫视","安徽卫视",
            "黑龙江卫视","辽宁卫视","深圳卫视","广东卫视","天津卫视","湖北卫视","山东卫视","重庆卫视"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);
        // Binding must come before init, which uses mRecyclerView.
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
        // The position indexes both listDatas and mGqNames: a tap on position 2 plays the URL of
        // listDatas.get(2) under the title CCTV5.
        intent.putExtra("url",listDatas.get(position).getUrl());
        intent.putExtra("title", mGqNames[position]);
        startActivity(intent);
    }
}
