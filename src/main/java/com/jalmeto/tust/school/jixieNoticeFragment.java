/*
 * Shows a pull-to-refresh list of notice items fetched as JSON pages over HTTP, and opens a tapped
 * item's link in a notice content screen. onLoadSchoolDatas restarts the list from a first-page
 * URL and picks a load-more prefix from schoolNoticeUrl; reaching the bottom appends the next
 * page, and a pull reloads from currentUrl. Each load runs in a NewsAsyncTask: getJsonData and
 * readStream work off the main thread, and onPostExecute appends to listDatas, which backs the
 * adapter. The shared starts counter lets results from an outdated load be discarded.
 */
package com.jalmeto.tust.school;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.JixieNewsAdapter;
import com.jalmeto.tust.datas.JixieNews;
import com.jalmeto.tust.ui.JixieNoticeContentActivity;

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

public class jixieNoticeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public jixieNoticeFragment() {

    }

    /**
     * Made on the first getInstance call and returned by every later one, so its URLs, page
     * counter and items persist between uses.
     */
    private static jixieNoticeFragment fragment = null;

    public static jixieNoticeFragment getInstance() {
        if (fragment == null) fragment = new jixieNoticeFragment();
        return fragment;
    }

    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;

    /**
     * Last page number requested; a restart sets it to 1, so the first scroll load fetches page 2.
     */
    private int index = 1;
    /**
     * Counts the times the list starts over; a load begun before the last one adds nothing.
     */
    private int starts;
    private String currentUrl;
    /**
     * Prefix that onloadDatas completes with the page number.
     */
    private String currentMoreUrl;
    /**
     * Raised when a scroll load begins and cleared by onPostExecute, which keeps repeated idle
     * events at the bottom to a single load at a time.
     */
    private boolean isLoading;

    /**
     * Kept up to date by onScroll for the bottom check in onScrollStateChanged.
     */
    private int lastVisibleItem;
    private int totalItemCount;

    /**
     * Load-more prefixes selected by the index given to onLoadSchoolDatas; there are 19 entries,
     * so an index outside 0 to 18 throws ArrayIndexOutOfBoundsException.
     */
    private String[] schoolNoticeUrl = {
            "http://203.0.113.10/tust/school/jixie/mechanicalnotice.php?page=",
            "http://203.0.113.10/tust/school/dianxin/dianzixinxinotice.php?page=",
            "http://203.0.113.10/tust/school/shipin/shipinnotice.php?page=",
            "http://203.0.113.10/tust/school/cailiao/cailiaonotice.php?page=",
            "0",
            "http://203.0.113.10/tust/school/haiyang/haiyangnotice.php?page=",
            "0",
            "0",
            "http://203.0.113.10/tust/school/jingguan/jingguannotice.php?page=",
            "0",
            "http://203.0.113.10/tust/school/jisuanji/jisuanjinotice.php?page=",
            "http://203.0.113.10/tust/school/lixueyuan/lixueyuannotice.php?page=",
            "http://203.0.113.10/tust/school/waiyu/waiyunotice.php?page=",
            "http://203.0.113.10/tust/school/guoji/guojinotice.php?page=",
            "0",
            "0",
            "http://203.0.113.10/tust/school/yingyong/yingyongnotice.php?page=",
            "http://203.0.113.10/tust/school/makesi/makesinotice.php?page=",
            "http://203.0.113.10/tust/school/zaozhi/zaozhinotice.php?page="
    };


    // ListView的数据
    private List<JixieNews> listDatas;
    /**
     * Shares listDatas as its data, so list changes show after notifyDataSetChanged.
     */
    private JixieNewsAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jixie_notice, container, false);
        ButterKnife.bind(this, view);
        // init puts listeners and the adapter on the bound views, so bind has to come first; no
        // data is requested until onLoadSchoolDatas.
        init();
        return view;
    }

    private void init() {
        setupRefreshColor();
        initEvents();
        initDatas();
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     *  显示刷新
     */
    private void setupDisplayRefresh() {
        // The post queues setRefreshing on the view rather than running it immediately.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    /**
     * 加载事件
     */
    private void initEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 初始化
     */
    private void initDatas() {
        listDatas = new ArrayList<JixieNews>();
        adapter = new JixieNewsAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
    }

    /**
     * 获取Json数据
     */
    private List<JixieNews> getJsonData(String url) {
        // Called on the background thread. It yields an empty list if code is missing or not 200,
        // or if opening, reading or parsing fails; an entry missing a field stops the loop, but
        // earlier entries are kept and returned.
        List<JixieNews> page = new ArrayList<JixieNews>();
        try {
            InputStream is = new URL(url).openStream();
            String jsonString = readStream(is);
            is.close();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = null;
            int code = jsonObject.getInt("code");
            if (code == 200) {
                jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    JixieNews news = new JixieNews();
                    news.setTitle(jsonObject.getString("title"));
                    news.setUrl(jsonObject.getString("url"));
                    news.setDate(jsonObject.getString("date"));
                    // Items go to this page's own list; onPostExecute hands them to the adapter's
                    // list on the main thread.
                    page.add(news);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty after an error, so a failed page leaves the items already loaded in place.
        return page;
    }

    /**
     * 读取输入流为字符串
     */
    private String readStream(InputStream is) {
        // Concatenates lines without separators, so newlines vanish; after a read error, the text
        // read so far is returned and may then fail to parse.
        InputStreamReader isr;
        String result = "";
        try {
            String line = "";
            isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Restarts the list: clears items, increments starts before creating the task so the new task
     * holds the new count and older tasks' results are dropped, and resets the page counter to 1.
     * The parameter index hides the field and only selects the prefix; for example, index 3 makes
     * later scroll loads request schoolNoticeUrl[3] with 2, then 3, appended.
     */
    public void onLoadSchoolDatas(String url, int index) {
        setupDisplayRefresh();
        listDatas.clear();
        starts++;
        currentUrl = url;
        this.index = 1;
        // 加载更多
        currentMoreUrl = schoolNoticeUrl[index];
        new NewsAsyncTask().execute(url);
    }

    @Override
    public void onRefresh() {
        refreshDatas();
    }

    /**
     * Item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position maps straight into listDatas, and that item's url is passed to the notice
        // screen under the key url.
        JixieNews news = listDatas.get(i);
        Intent intent = new Intent(getActivity(), JixieNoticeContentActivity.class);
        intent.putExtra("url", news.getUrl());
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The end is shown when lastVisibleItem equals totalItemCount; for example, 15 plus 5
        // visible rows gives 20 of 20. An empty list matches too, 0 against 0.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                // The counter is bumped first, so it holds the page about to be fetched.
                index++;
                onloadDatas(index);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible row's position, matching the total only when the list's end is
        // visible.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Pull-to-refresh path: fetches the first page again from currentUrl; incrementing starts
     * makes any load still running add nothing.
     */
    private void refreshDatas() {
        listDatas.clear();
        starts++;
        new NewsAsyncTask().execute(currentUrl);
        // Resetting after execute does not affect the task, whose URL is already passed in.
        index = 1;
    }

    private void onloadDatas(int page) {
        setupDisplayRefresh();
        // For example, a prefix ending in page= with page 4 yields that URL ending in page=4.
        String url = currentMoreUrl + page;
        new NewsAsyncTask().execute(url);
    }

    /**
     * 加载数据
     */
    class NewsAsyncTask extends AsyncTask<String, Void, List<JixieNews>> {
        /**
         * Set when the task object is created on the main thread, tagging the load with the
         * current restart count.
         */
        private final int start = starts;

        @Override
        protected List<JixieNews> doInBackground(String... strings) {
            return getJsonData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<JixieNews> news) {
            // Runs on the main thread. Every completed task stops the spinner and clears
            // isLoading, yet its items are appended only when starts has not changed since the
            // task was built.
            super.onPostExecute(news);
            mListView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (start == starts) {
                listDatas.addAll(news);
            }
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
}
