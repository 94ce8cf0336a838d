/*
 * Hosts two tabs of card record queries, a HistoryFragment and a TodayFragment, in a ViewPager
 * linked to a TabLayout. The launching Intent can open the second tab by passing selected as
 * today. HistoryFragment reports a hide flag and two of its layouts through isHideView. While the
 * flag is set and the first tab is showing, back and up make oneView visible and twoView gone and
 * clear the flag instead of leaving the screen.
 */
package com.jalmeto.tust.card;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;

import java.util.ArrayList;
import java.util.List;

public class CardSearchActivity extends AppCompatActivity implements HistoryFragment.IsHideViewListener{

    public static final String TAG = "HelpActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    /**
     * Tab labels indexed in step with fragments: entry 0 is the history tab, entry 1 the today
     * tab.
     */
    private String[] titles = new String[]{"历史查询", "当日查询"};
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    private HistoryFragment historyFragment; //历史查询
    private Fragment todayFragment; //当日查询
    /**
     * Handed over by HistoryFragment through isHideView; null until that callback runs.
     */
    private LinearLayout oneView, twoView;

    private String selectedToday;
    /**
     * Set only through isHideView; true means back and up restore oneView instead of leaving.
     */
    private boolean isHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_search);

        ButterKnife.bind(this);

        setupToolbar();
        init();
    }

    private void setupToolbar() {
        mToolbar.setTitle("卡记录查询");

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void init() {
        selectedToday = getIntent().getStringExtra("selected");

        historyFragment = new HistoryFragment();
        // Registered before the fragment goes into the pager, so the callback is in place before
        // the fragment is shown.
        historyFragment.setIsHideViewListener(this);
        todayFragment = new TodayFragment();
        fragments.add(historyFragment);
        fragments.add(todayFragment);
        setupViewPager();
        // Done after setupViewPager because the pager needs its adapter before moving to page 1;
        // any other value, or no extra, leaves the history tab selected.
        if (selectedToday != null && selectedToday.equals("today")) {
            viewPager.setCurrentItem(1);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt fragments rather than creating new ones, so position 0 is
                // historyFragment with its listener already set.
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
        // Tab labels come from getPageTitle, so titles and fragments must keep the same length.
        mTabLayout.setupWithViewPager(viewPager);
    }

    // a HistoryFragment the framework brings back after recreation reports to this activity too
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).setIsHideViewListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // On the history tab with isHide set, up restores the layouts instead of finishing;
            // isHide only becomes true in isHideView, which stores both layouts in the same call.
            if (viewPager.getCurrentItem() == 0 && isHide) {
                oneView.setVisibility(View.VISIBLE);
                twoView.setVisibility(View.GONE);
                isHide = false;
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the up arrow: only on the first tab with isHide set does back restore the
        // layouts; otherwise the default back handling runs.
        if (viewPager.getCurrentItem() == 0 && isHide) {
            oneView.setVisibility(View.VISIBLE);
            twoView.setVisibility(View.GONE);
            isHide = false;
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void isHideView(boolean isHide, LinearLayout oneView, LinearLayout twoView) {
        this.isHide = isHide;
        this.oneView = oneView;
        this.twoView = twoView;
    }
}
