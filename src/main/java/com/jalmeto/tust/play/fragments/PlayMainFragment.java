/*
 * Hosts the two download tabs: a ViewPager backed by a FragmentPagerAdapter over a fixed list
 * holding the downloaded and downloading fragments, with a TabLayout following the pager.
 * getFragments must run before the adapter is set, because the adapter reads the list and the
 * titles by position. It also links the two pages so a finished download refreshes the downloaded
 * list.
 */
package com.jalmeto.tust.play.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;

import java.util.ArrayList;
import java.util.List;

public class PlayMainFragment extends Fragment {
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    @Bind(R.id.viewpager)
    ViewPager viewPager;

    private DownloadingFragment downloadingFragment;
    private DownloadFragment downloadFragment;

    /**
     * Titles match the fragments list by index: 0 is the downloaded page and 1 is the downloading
     * page.
     */
    private String[] titles = new String[]{"已下载", "正在下载"};
    private List<Fragment> fragments = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_play, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        getFragments();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        viewPager.setAdapter(adapter);
        // Tab labels come from getPageTitle, and selecting a tab moves the pager.
        mTabLayout.setupWithViewPager(viewPager);
    }

    private void getFragments() {
        // after a recreation the pager shows the restored pages (found by its tags), so those are wired
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        downloadFragment = restored != null ? (DownloadFragment) restored : new DownloadFragment();
        restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        downloadingFragment = restored != null ? (DownloadingFragment) restored : new DownloadingFragment();
        // The link is made whether each page was restored or newly created, so completions reach
        // the downloaded page the pager actually shows.
        downloadingFragment.setUpdataDownloadDatas(downloadFragment);
        fragments.add(downloadFragment);
        fragments.add(downloadingFragment);
    }
}
