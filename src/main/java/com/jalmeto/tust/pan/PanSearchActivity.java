/*
 * Searches cloud-drive groups and shows them in a list that pages in more results when scrolled to
 * the end. Submitting a query resets index to 0 and requests the first 9 entries. Stopping at the
 * last row increments index and requests offset index*9. Each response goes through
 * SearchAsyncTask to getJsonData, which clears the list only for page 0, appends the parsed
 * entries and notifies the adapter. The token and id come from the launching Intent and are passed
 * to the adapter.
 */
package com.jalmeto.tust.pan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.pan.adapters.PanSearchAdapter;
import com.jalmeto.tust.pan.datas.SearchData;
import com.jalmeto.tust.utils.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云盘查找页面
 */

public class PanSearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener{
    public static final String TAG = PanSearchActivity.class.getSimpleName();

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.searchview) SearchView mSearchView;
    @Bind(R.id.refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview) ListView mListView;

    private PanSearchAdapter mAdatper;
    /**
     * The same list object is handed to the adapter in initListView; getJsonData changes it in
     * place and then calls notifyDataSetChanged.
     */
    private List<SearchData> listDatas = new ArrayList<>();
    /**
     * Written in onScroll and read in onScrollStateChanged to detect that the final row is on
     * screen.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private boolean isLoading;

    private String mTotal;
    /**
     * Page number, not item offset; the request offset is index * 9.
     */
    private int index = 0;
    private String mQuery;
    private String mUserId;
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_search);
        ButterKnife.bind(this);

        // Read before initListView, which passes these values to the adapter; either is null if
        // the extra was not supplied.
        mToken = getIntent().getStringExtra("token");
        mUserId = getIntent().getStringExtra("id");

        setupToolbar();
        setSearchView();
        setupRefreshColor();
        initListView();
    }

    private void setupToolbar(){
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * 设置刷新样式
     */
    private void setupRefreshColor(){
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * 设置显示的刷新样式
     */
    private void setupDisplayRefresh(){
        // Enables the layout, then posts setRefreshing(true) to run later on the view's queue
        // instead of calling it at once. getJsonData disables the layout again, so swiping is
        // possible only while a request is pending.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initListView(){
        mAdatper = new PanSearchAdapter(this,listDatas,mUserId,mToken);
        mListView.setAdapter(mAdatper);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * 设置搜索
     */
    private void setSearchView(){
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager methodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS closes the soft keyboard after submit unless it was opened
                // explicitly.
                methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Resetting to page 0 makes getJsonData clear the old results instead of
                // appending.
                index = 0;
                setupDisplayRefresh();
                mQuery = query;
                try{
                    // The first page uses offset 0 and limit 9. The current time appended as "_"
                    // makes each URL distinct.
                    String url = "http://pan.tust.edu.cn/v1/search/groups?query="
                                    + URLEncoder.encode(query,"utf-8") + "&token=" + mToken
                                    + "&offset=" + index + "&limit=" + 9
                                    + "&locale=zh_CN" + "&_=" + System.currentTimeMillis();
                    new SearchAsyncTask().execute(url);

                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                // Returning true marks the submit as handled, so SearchView skips its default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing is fetched while typing; only a submit triggers a search.
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem equals totalItemCount only when the final row is visible. For example,
        // with 9 rows, first visible 4 and 5 visible, 4+5 = 9 = total. The check runs only once
        // scrolling has stopped.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            // Blocks a second page request until getJsonData clears isLoading.
            if (!isLoading) {
                isLoading = true;
                index ++;
                onloadDatas(index);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position, which is why it is compared with the count rather
        // than count minus one.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * 加载更多数据
     * @param index
     */
    private void onloadDatas(int index){
        // For example, index 2 gives offset 18, requesting entries 18 through 26 of the last
        // submitted mQuery.
        int offset = index * 9;
        setupDisplayRefresh();
        try {
            String url = "http://pan.tust.edu.cn/v1/search/groups?query="
                    + URLEncoder.encode(mQuery,"utf-8") + "&token="+mToken+"&offset="+offset+"&limit=9"
                    + "&locale=zh_CN" + "&_=" + System.currentTimeMillis();
            new SearchAsyncTask().execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getJsonData(String methodResult){
        // The flags are reset before parsing, so a failed parse still lets the next scroll load
        // again.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        // Only page 0 replaces the list; later pages append.
        if(index == 0){
            listDatas.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(methodResult);
            mTotal = jsonObject.getString("total");
            JSONArray jsonArray = jsonObject.getJSONArray("entries");
            if(jsonArray.length() < 1){
                toast("没有更多群组啦");
            }
            else{
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject contentObject = jsonArray.getJSONObject(i);
                    SearchData searchData = new SearchData();
                    searchData.setId(contentObject.getString("id"));
                    searchData.setRootId(contentObject.getString("root_id"));
                    searchData.setName(contentObject.getString("name"));
                    searchData.setIntro(contentObject.getString("intro"));
                    // type and created_at are nested objects. Any missing key throws JSONException
                    // and stops the loop, but rows already added from this response stay in the
                    // list.
                    searchData.setType(contentObject.getJSONObject("type").getString("name"));
                    searchData.setCreatedAt(contentObject.getJSONObject("created_at").getString("display_value"));
                    searchData.setIsClick(false);
                    listDatas.add(searchData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("网络错误，请稍后重试");
        }
        // Runs after both success and failure, so a page-0 clear shows even when parsing fails.
        mAdatper.notifyDataSetChanged();
    }

    /**
     * Fetches with a GET off the UI thread; onPostExecute delivers the body to getJsonData on the
     * UI thread.
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            return NetRequest.getRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            getJsonData(s);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the search screen; the event is still passed to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    private void debug(String msg){
        Log.d(TAG,msg);
    }
}
