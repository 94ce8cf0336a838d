/*
 * Shows TV channels in a three-column grid. The channel list arrives through the fragment
 * arguments. A tap opens PlayTVActivity with the tapped channel's url and a title taken from
 * mDfNames at the same position.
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
 * 地方电视台
 */
public class TVDfFragment extends Fragment implements TVRecycerAdapter.OnItemClickListener {
    private final String TAG = "TVGqFragment";
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    TVRecycerAdapter recycerAdapter;

    private List<TVData> listDatas;
    /**
     * For the system when it recreates the fragment; the list comes back from the arguments.
     */
    public TVDfFragment() {
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable list such as
     * ArrayList. Storing it in the arguments lets the no-argument constructor rebuild the fragment
     * with the same data.
     */
    public TVDfFragment(List<TVData> listDatas) {
        Bundle args = new Bundle();
        args.putSerializable("listDatas", (Serializable) listDatas);
        setArguments(args);
    }

    private String[] mDfNames = new String[] {"北京卫视","北京文艺","北京科教","北京影视","北京财经","北京体育",
            "北京生活","北京青年","北京新闻","北京少儿","深圳卫视","安徽卫视","河南卫视","陕西卫视","吉林卫视","广东卫视",
            "山东卫视","湖北卫视","广西卫视","河北卫视","西藏卫视","内蒙古卫视","青海卫视","四川卫视","江苏卫视",
            "天津卫视","山西卫视","辽宁卫视","厦门卫视","新疆卫视","东方卫视","黑龙江卫视","湖南卫视","云南卫视",
            "江西卫视","福建东南台","浙江卫视","贵州卫视","宁夏卫视","甘肃卫视","重庆卫视","兵团卫视","旅游卫视"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);
        ButterKnife.bind(this, view);
        // Read after binding and before init, because init needs both the view and the list.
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
        // The url comes from the list and the title comes from the fixed name array at the same
        // index, so the list order must match mDfNames; e.g. position 0 gets the first name.
        intent.putExtra("url",listDatas.get(position).getUrl());
        intent.putExtra("title", mDfNames[position]);
        startActivity(intent);
    }
}
