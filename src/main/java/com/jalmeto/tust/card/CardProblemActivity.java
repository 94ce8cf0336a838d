/*
 * Shows the card system's help notices as tabs, one tab and fragment per notice type code.
 * onCreate sets the layout, binds the views, sets up the toolbar, then builds the fragments and
 * wires them to the pager and tabs. Titles, codes and fragments are parallel by index, and the
 * pager adapter reads the fragments list and the titles array for every page. The home arrow
 * closes the activity.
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题: one tab of notices per notice type code of the card system.
 */
public class CardProblemActivity extends AppCompatActivity {

    /**
     * Log tag with the class name.
     */
    public static final String TAG = "CardProblemActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    /**
     * Tab titles, matched by index with codes: tab 1 is 使用指南 and lists notices of code "syzn".
     */
    private String[] titles = {"常见问题", "使用指南", "通知公告"};
    /**
     * Each code makes one fragment; adding a code without a title would make getPageTitle go out
     * of bounds.
     */
    private String[] codes = {"cjwt", "syzn", "tzgg"};
    /**
     * Filled once by init and read by the pager adapter; its size is the page count.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_problem);
        // Must run after setContentView and before setupToolbar, since the bound fields stay null
        // until then.
        ButterKnife.bind(this);

        setupToolbar();
        init();
    }

    private void setupToolbar() {
        mToolbar.setTitle("常见问题");
        // The title is set on the toolbar before it becomes the action bar.
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Guarded because getSupportActionBar can return null.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Fragments are created in code order, which fixes the tab order.
     */
    private void init() {
        for (String code : codes) {
            fragments.add(new CardProblemFragment(code));
        }

        setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns a prebuilt fragment instead of making one per call.
                return fragments.get(i);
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
        // Must follow setAdapter: the tab layout creates its tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to the previous screen; other items fall through
        // to the superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
