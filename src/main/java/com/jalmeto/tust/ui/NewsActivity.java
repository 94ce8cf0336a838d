/*
 * Shows a paged list of news items. onloadDatas marks a load in flight, shows the spinner and runs
 * NewsAsyncTask on newsUrl plus the page number. Off the UI thread, getJsonData fetches and parses
 * that page. onPostExecute then replaces the list for page 1 or appends later pages, and clears
 * the flags. Scrolling to the bottom loads the next page, pull-to-refresh goes back to page 1, and
 * tapping an item opens its content page.
 */
package com.jalmeto.tust.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.JixieNewsAdapter;
import com.jalmeto.tust.datas.JixieNews;
import com.jalmeto.tust.utils.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科大新闻: the university's news, paged like the college news (jixieNewsFragment).
 */
public class NewsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    public static final String TAG = "NewsActivity";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;

    // 新闻列表链接, 后接页码; NoticeActivity sets its own list and title
    protected String newsUrl = "http://203.0.113.10/tust/news.php?page=";
    /**
     * setupToolbar reads title during onCreate, so a subclass must set it, and newsUrl, in its
     * constructor.
     */
    protected String title = "科大新闻";
    /**
     * The page last requested; it starts at 1 and goes up by one per bottom-of-list load.
     */
    private int index = 1;
    /**
     * Set on the UI thread before a load and cleared in onPostExecute, so an idle scroll at the
     * bottom cannot start a second load.
     */
    private boolean isLoading;

    /**
     * Index one past the last visible row, written by onScroll and read in onScrollStateChanged.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    // ListView的数据
    private List<JixieNews> listDatas;
    private JixieNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(this);
        setupToolbar();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        initEvents();
        initDatas();
        onloadDatas(index);
    }

    private void setupToolbar() {
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return true;
    }

    /**
     *  显示刷新
     */
    private void setupDisplayRefresh() {
        // Posted so setRefreshing runs on the view's queue after the current pass, including when
        // called from onCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initDatas() {
        listDatas = new ArrayList<JixieNews>();
        adapter = new JixieNewsAdapter(this, listDatas);
        mListView.setAdapter(adapter);
    }

    /**
     * 获取一页Json数据
     */
    private List<JixieNews> getJsonData(String url) {
        // Runs on the background thread. Anything other than code 200 gives an empty page, and a
        // JSON error keeps only the items parsed before it.
        List<JixieNews> page = new ArrayList<JixieNews>();
        try {
            JSONObject jsonObject = new JSONObject(NetRequest.getRequest(url));
            if (jsonObject.getInt("code") == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The outer object is reused to hold each item in turn.
                    jsonObject = jsonArray.getJSONObject(i);
                    JixieNews news = new JixieNews();
                    news.setTitle(jsonObject.getString("title"));
                    news.setUrl(jsonObject.getString("url"));
                    news.setDate(jsonObject.getString("date"));
                    page.add(news);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void onRefresh() {
        // Back to page 1; that task clears the old rows before adding the new ones.
        index = 1;
        onloadDatas(index);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JixieNews news = listDatas.get(i);
        Intent intent = new Intent(this, NewsContentActivity.class);
        try {
            // Encoding keeps the item's own ? and & from splitting the query: a?b=1 becomes
            // a%3Fb%3D1.
            intent.putExtra("url", "http://203.0.113.10/tust/newscontent.php?url="
                    + URLEncoder.encode(news.getUrl(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            throw new IllegalStateException(e);
        }
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 停在最后一行时加载下一页
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                index++;
                onloadDatas(index);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void onloadDatas(int page) {
        isLoading = true;
        setupDisplayRefresh();
        // Page 1 replaces the list, and any other page appends to it.
        new NewsAsyncTask(page == 1).execute(newsUrl + page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the college news screen from the toolbar menu.
            case R.id.action_school://学院
                startActivity(new Intent(this, SchoolActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Its result is applied on the UI thread, where the list and adapter are changed together
     * before isLoading is cleared.
     */
    class NewsAsyncTask extends AsyncTask<String, Void, List<JixieNews>> {
        // 第一页替换列表, 其余页追加
        private boolean isFirstPage;

        NewsAsyncTask(boolean isFirstPage) {
            this.isFirstPage = isFirstPage;
        }

        @Override
        protected List<JixieNews> doInBackground(String... strings) {
            return getJsonData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<JixieNews> news) {
            super.onPostExecute(news);
            if (isFirstPage) {
                listDatas.clear();
            }
            listDatas.addAll(news);
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
}
