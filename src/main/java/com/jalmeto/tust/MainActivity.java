/*
 * Runs one screen that swaps four content pages in a single container, driven by the navigation
 * drawer, the home button and the back key. Each switch goes through setupSeleted, which hides
 * every existing page and then adds or shows the chosen one in one fragment transaction. menuIndex
 * holds the page being shown and is saved with the instance state. On recreate, the pages are
 * found again by their tags "0" to "3", which equal their indexes.
 */
package com.jalmeto.tust;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.update.BmobUpdateAgent;

import com.jalmeto.tust.fragments.AboutFragment;
import com.jalmeto.tust.fragments.IntroductionFragment;
import com.jalmeto.tust.fragments.MainFragment;
import com.jalmeto.tust.fragments.SurveyFragment;
import com.jalmeto.tust.ui.SettingActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final String TAG = "MainActivity";
    private ActionBar actionBar;
    /**
     * Shared with hideFragmnets, which adds its hides to this transaction, so that method only
     * works while setupSeleted holds a fresh one from beginTransaction.
     */
    private FragmentTransaction transaction;
    /**
     * Page index from 0 to 3; it picks the switch case in setupSeleted, the fragment tag and the
     * title, and 0 is the home page that back returns to.
     */
    private int menuIndex = 0;
    private MainFragment mainFragment;
    private IntroductionFragment introductionFragment;
    private SurveyFragment surveyFragment;
    private AboutFragment aboutFragment;
    private MenuItem weatherMenu;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.drawer) DrawerLayout mDrawerLayout;
    @Bind(R.id.navigation_right) NavigationView mNavigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before setupToolbar and setupNavigation, which use the bound views.
        ButterKnife.bind(this);
        Bmob.initialize(this,"YOUR_BMOB_APP_ID");
        BmobUpdateAgent.update(this);
        setupToolbar();
        setupNavigation();
        if (savedInstanceState != null) {
            // After a recreate the fragment manager has restored the pages; take them back by tag
            // so they are hidden and shown again instead of added twice.
            FragmentManager fm = getSupportFragmentManager();
            mainFragment = (MainFragment) fm.findFragmentByTag("0");
            introductionFragment = (IntroductionFragment) fm.findFragmentByTag("1");
            surveyFragment = (SurveyFragment) fm.findFragmentByTag("2");
            aboutFragment = (AboutFragment) fm.findFragmentByTag("3");
            // For example, a saved 3 makes setupFragments show the restored about page with its
            // title instead of the home page.
            menuIndex = savedInstanceState.getInt("menuIndex");
        }
        // Runs after the restore so that pages found there are shown again rather than new copies
        // added.
        setupFragments();

    }

    private void setupToolbar() {
        mToolbar.setTitle("科大主页");
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(mToolbar);
        // Kept in a field because setupSeleted sets each page title through it, which is why
        // setupToolbar runs before setupFragments.
        actionBar = getSupportActionBar();
        if(actionBar !=null){
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupNavigation() {
        mNavigation.setNavigationItemSelectedListener(this);
    }

    private void setupFragments() {
        setupSeleted(menuIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate; without it a recreated screen would start on
        // the home page.
        outState.putInt("menuIndex", menuIndex);
    }
    /**
     * Does not change menuIndex; callers set it. Example: on first going from page 0 to page 1,
     * the transaction hides the main page and adds a new introduction page tagged "1". Going back
     * to 0 hides both and shows the main page again. A position outside 0 to 3 only hides the
     * pages.
     */
    private void setupSeleted(int position){
        FragmentManager fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        // Hides come first, so the chosen page, if it already exists, is hidden and then shown
        // again by the same transaction.
        hideFragmnets();
        switch (position){
            case 0:
                if(mainFragment == null){
                    mainFragment = new MainFragment();
                    transaction.add(R.id.content, mainFragment, "0");
                }else{
                    transaction.show(mainFragment);
                }
                actionBar.setTitle("科大主页");
                break;
            case 1:
                if(introductionFragment == null){
                    introductionFragment = new IntroductionFragment();
                    transaction.add(R.id.content, introductionFragment, "1");
                }else{
                    transaction.show(introductionFragment);
                }
                actionBar.setTitle("科大简介");
                break;
            case 2:
                if(surveyFragment == null){
                    surveyFragment = new SurveyFragment();
                    transaction.add(R.id.content, surveyFragment, "2");
                }else{
                    transaction.show(surveyFragment);
                }
                actionBar.setTitle("学校概况");

                break;
            case 3:
                if(aboutFragment == null){
                    aboutFragment = new AboutFragment();
                    transaction.add(R.id.content, aboutFragment, "3");
                }else{
                    transaction.show(aboutFragment);
                }
                actionBar.setTitle("关于我们");

                break;
        }
        transaction.commit();
    }
    private void hideFragmnets(){
        if(mainFragment != null){
           transaction.hide(mainFragment);
        }
        if(introductionFragment !=null){
            transaction.hide(introductionFragment);
        }
        if(surveyFragment != null){
            transaction.hide(surveyFragment);
        }
        if(aboutFragment != null){
            transaction.hide(aboutFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the navigation drawer.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(mNavigation);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        mDrawerLayout.closeDrawers();
        // The settings item opens another activity rather than a page, so it is not checked and
        // the current page keeps its check.
        if(id !=R.id.setting)
            item.setChecked(true);
        switch (id){
            case R.id.home:
                setupSeleted(0);
                // Set after the call so it matches the page now shown and is what gets saved and
                // tested on back.
                menuIndex = 0;
                break;
            case R.id.introduction:
                setupSeleted(1);
                menuIndex = 1;
                break;
            case R.id.about:
                setupSeleted(3);
                menuIndex = 3;
                break;
            // Last case, so it needs no break; menuIndex stays as it was because the page does not
            // change.
            case R.id.setting:
                Intent intent = new Intent(this,SettingActivity.class);
                startActivity(intent);
        }

        // Returning false keeps the navigation view from marking the item itself; checking is done
        // by setChecked above.
        return false;
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open drawer, and the next returns from any other page to
        // home and checks its item. Only on the home page does the default handling run.
        if(mDrawerLayout.isDrawerOpen(mNavigation))
            mDrawerLayout.closeDrawers();
        else {
            if (menuIndex != 0){
                menuIndex = 0;
                setupSeleted(0);
                mNavigation.setCheckedItem(R.id.home);
            }else{
                super.onBackPressed();
            }
        }

    }
}
