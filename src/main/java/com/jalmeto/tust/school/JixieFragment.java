/*
 * Hosts a tabbed pager with two child pages, a news list and a notice list, each obtained from its
 * class's getInstance. onCreateView inflates the layout, binds viewPager and mTabLayout, then
 * builds the page list and an adapter over it. The tab strip takes its labels from the adapter's
 * page titles.
 */
package com.jalmeto.tust.school;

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

/**
 * 机械
 */
public class JixieFragment extends Fragment {

    public static final String TAG = "JixieFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jixie, container, false);
        ButterKnife.bind(this, view);
        // init uses viewPager and mTabLayout, so it has to run after bind has filled them.
        init();
        return view;
    }

    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    /**
     * Tab labels by page position; getPageTitle indexes this with every position below
     * fragments.size(), so it needs at least as many entries as fragments holds.
     */
    private String[] titles = {"新闻", "公告"};
    FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private Fragment  newsFragment, noticeFragment;

    private void init() {
        setupViewpager();
    }

    private void setupViewpager() {
        initFragments();
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the tabs are created from the adapter's pages and their
        // titles.
        mTabLayout.setupWithViewPager(viewPager);
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // getInstance hands back a shared object, so every rebuild of this pager lists the same
        // two page instances, in news-then-notice order.
        newsFragment = jixieNewsFragment.getInstance();
        noticeFragment = jixieNoticeFragment.getInstance();
        fragments.add(newsFragment);
        fragments.add(noticeFragment);
    }

}
