/*
 * Lists classroom data in three tabs, loaded from the network. onCreate binds views, shows the
 * refresh spinner and starts an AsyncTask that downloads a JSON document, turns each element of
 * its data array into a ClassRoom with Gson and appends it to listDatas. Back on the main thread,
 * onPostExecute splits listDatas by position into three ClassRoomContent lists, builds one
 * ZixiFragment per list, attaches the pager to the tab strip and stops the spinner. The view pager
 * has no adapter until that download finishes.
 */
package com.jalmeto.tust.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.ClassRoom;
import com.jalmeto.tust.datas.ClassRoomContent;
import com.jalmeto.tust.fragments.ZixiFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXiActivity extends AppCompatActivity  {
    public static final String TAG = ZiXiActivity.class.getSimpleName();
    /**
     * Assigned by the generated binder in onCreate; it is package-visible so that binder can write
     * it.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar ;                              // 工具栏
    @Bind(R.id.viewpager)
    ViewPager viewPager;                            // viewpager
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;                          // tablayout
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;        // 刷新

    /**
     * Shared between threads: getJsonData appends to it on the background thread, and
     * groupListDatas reads it on the main thread after the task returns.
     */
    private List<ClassRoom> listDatas;              // 列表数据

    private List<Fragment> fragments;
    FragmentPagerAdapter pagerAdapter;

    /**
     * groupListDatas replaces this list rather than filling it. Each fragment keeps whichever list
     * is assigned when initFragments runs.
     */
    private List<ClassRoomContent> tdDatas;
    private Fragment tdFragment;

    private List<ClassRoomContent> hxDatas;
    private Fragment hxFragment;

    private List<ClassRoomContent> xyDatas;
    private Fragment xyFragment;

    private String[] titles = {"泰达校区","河西校区","泰达西院"};

    /**
     * Kept so onDestroy can cancel it. It is set in initDatas during onCreate.
     */
    private ClassRoomAsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixi);
        ButterKnife.bind(this);
        setupToolbar();
        setupRefreshColor();
        setupDisplayRefresh();
        initDatas();
    }

    // 设置toolbar 标题栏
    private void setupToolbar(){
        mToolbar.setTitle("自习教室");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar() ;
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);   // 显示返回图标
            actionBar.setHomeButtonEnabled(true);        // 返回图标可点击
        }
    }

    // 设置刷新时的颜色渐变
    private void setupRefreshColor(){
        // 设置刷新条 的颜色变化
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    // 显示刷新
    private void setupDisplayRefresh(){
        // post defers setRefreshing to a later pass of the main thread's message queue instead of
        // running it inside onCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // 异步加载，需要手动 true 刷新图标
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    // 初始化数据和视图
    private void initDatas() {
        // 新建数据源数组
        listDatas = new ArrayList<>();
        tdDatas = new ArrayList<>();
        hxDatas = new ArrayList<>();
        xyDatas = new ArrayList<>();

        // 清除历史数据
        listDatas.clear();
        tdDatas.clear();
        hxDatas.clear();
        xyDatas.clear();

        // 自习教室数据链接
        String url = "http://203.0.113.10/tust/studyclassroom.php";
        // Runs the request off the main thread. onPostExecute then builds the pager, unless the
        // screen was closed first (onDestroy cancels the task).
        task = new ClassRoomAsyncTask();
        task.execute(url);
    }

    private void setupViewPager(){
        // The fragments take the current tdDatas, hxDatas and xyDatas, so groupListDatas must
        // already have run.
        initFragments();
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        mTabLayout.setupWithViewPager(viewPager); // 设置ViewPager和TabLayout一起工作
    }

    private void initFragments(){
        fragments = new ArrayList<>();

        tdFragment = new ZixiFragment(tdDatas);
        hxFragment = new ZixiFragment(hxDatas);
        xyFragment = new ZixiFragment(xyDatas);

        fragments.add(tdFragment);
        fragments.add(hxFragment);
        fragments.add(xyFragment);
    }

    // 取JSON数据
    private List<ClassRoom> getJsonData(String url){
        String jsonString = "" ;
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            InputStream is = new URL(url).openStream();
            try {
                jsonString = readStream(is);
            } finally {
                is.close();
            }
            // A body that is not a JSON object throws JSONException, caught below, and the method
            // returns listDatas with no new entries.
            jsonObject = new JSONObject(jsonString);
            int code;
            code = jsonObject .getInt("code");
            // Only code 200 leads to parsing; any other code returns listDatas unchanged, and a
            // missing code key throws JSONException.
            if(code == 200){
                jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused for each element, and Gson parses that element's text
                    // into a ClassRoom.
                    jsonObject = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    ClassRoom classRoom = gson.fromJson(jsonObject.toString(), ClassRoom.class);
                    listDatas.add(classRoom);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the field itself. After a caught error it holds whatever was appended before the
        // failure.
        return listDatas;
    }

    // 将输入流读成字符串
    private String readStream(InputStream is) {
        InputStreamReader isr;
        String result = "";
        try {
            String line = "";
            isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // readLine drops line endings, so lines are joined with no separator. Example: the
            // lines {"code":200, and "data":[]} become one parseable string, since JSON line
            // breaks between tokens are only whitespace.
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a read error, the text gathered up to that point is returned.
        return result;
    }

    // 异步加载自习教室数据
    class ClassRoomAsyncTask extends AsyncTask<String,Void,List<ClassRoom>> {
        @Override
        protected List<ClassRoom> doInBackground(String... strings) {
            // Runs on a background thread and uses only the first argument.
            return getJsonData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<ClassRoom> classRooms) {
            super.onPostExecute(classRooms);
            // Grouping must come first, because it replaces the three list fields that
            // setupViewPager then builds fragments from. classRooms is the same object as
            // listDatas.
            groupListDatas();
            setupViewPager();
            // 取消刷新
            mSwipeRefreshLayout.setRefreshing(false);
            // 删除刷新动作
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    // 取不同校区的数据
    private void groupListDatas(){
        // Position decides the tab: element 0 feeds tdDatas, 1 feeds hxDatas, 2 feeds xyDatas, and
        // later ones are ignored. Example: a data array of two elements leaves xyDatas as the
        // empty list from initDatas, so the third tab gets no rows.
        for (int i = 0; i < listDatas.size(); i++) {
            ClassRoom classRoom = listDatas.get(i) ;
            switch (i){
                case 0:
                    tdDatas = classRoom.getContent();
                    break;
                case 1:
                    hxDatas = classRoom.getContent() ;
                    break;
                case 2 :
                    xyDatas = classRoom.getContent();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also interrupts the background thread if the download is still running.
        task.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, by finishing. Every item still reaches the superclass.
        switch(item.getItemId()){
            //在 onCreate() 中使用 setHomeButtonEnabled(true) 和 setDisplayHomeAsUpEnabled(true) 处理按下返回键的事件
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
