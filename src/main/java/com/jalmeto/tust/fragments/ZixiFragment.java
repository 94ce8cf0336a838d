/*
 * Shows one campus's free classrooms in a ListView backed by ZixiAdapter. The rooms arrive in the
 * fragment's arguments under "listDatas", so onCreateView reads the same data whether the fragment
 * was built with the list or recreated by the system through the empty constructor. Views are
 * bound before the adapter is set, since mListView stays null until ButterKnife.bind runs.
 */
package com.jalmeto.tust.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.ZixiAdapter;
import com.jalmeto.tust.datas.ClassRoomContent;

import java.io.Serializable;
import java.util.List;

/**
 * 自习教室: the free rooms of one campus, section by section.
 */
public class ZixiFragment extends Fragment {
    @Bind(R.id.listview)
    ListView mListView;
    ZixiAdapter adapter;

    private List<ClassRoomContent> listDatas;

    /**
     * For the system when it recreates the fragment; the list comes back from the arguments.
     */
    public ZixiFragment() {
    }

    public ZixiFragment(List<ClassRoomContent> listDatas) {
        Bundle args = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList, or it throws
        // ClassCastException.
        args.putSerializable("listDatas", (Serializable) listDatas);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zixi, container, false);
        ButterKnife.bind(this, view);
        listDatas = (List<ClassRoomContent>) getArguments().getSerializable("listDatas");

        adapter = new ZixiAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
        return view;
    }
}
