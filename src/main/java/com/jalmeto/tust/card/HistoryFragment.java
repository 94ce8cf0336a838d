/*
 * Lets the user pick a begin and end date, then fetches the card's transaction history for that
 * range from the campus card service, ten records a page, and shows it in a list. A search from
 * the button or a pull to refresh resets index to 0 and asks for page 1. Scrolling to the bottom
 * of the list while idle raises index and asks for page index+1. Each request runs in a
 * SearchAsyncTask, whose onPostExecute parses the JSON reply into listDatas, clears the list first
 * only when index is 0, and then refreshes the adapter. showView and hideView swap two layouts and
 * report each swap to an IsHideViewListener.
 */
package com.jalmeto.tust.card;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.CardSearchAdapter;
import com.jalmeto.tust.datas.CardSearchInfo;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    public static final String TAG = "HistoryFragment";
    @Bind(R.id.rel_begin_date)
    RelativeLayout rtBeginDate;
    @Bind(R.id.rel_end_date)
    RelativeLayout rtEndDate;
    @Bind(R.id.tv_begin_date)
    TextView tvBeginDate;
    @Bind(R.id.tv_end_date)
    TextView tvEndDate;
    @Bind(R.id.btn_search)
    Button btnSearch;
    @Bind(R.id.lin_one)
    LinearLayout oneView;
    @Bind(R.id.lin_two)
    LinearLayout twoView;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    //Datepicker
    private Dialog dialog;
    private DatePicker mDatePicker;
    private View dialogView;
    private int year, month, day;
    /**
     * The adapter is built on this same list, so it is only cleared and appended to in place.
     */
    private List<CardSearchInfo> listDatas = new ArrayList<>();
    private CardSearchAdapter adapter;
    /**
     * Holds today's date as text; getDate builds it and shows it as the default end date.
     */
    private String date = "";
    //loaddata
    private boolean isLoading;
    /**
     * lastVisibleItem and totalItemCount are written by onScroll and read by onScrollStateChanged
     * to tell when the last row is on screen.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Zero-based page counter: the requested page is index + 1, and 0 marks a fresh search whose
     * reply replaces the list instead of extending it.
     */
    private int index = 0;
    /**
     * This must be set through setIsHideViewListener before the view is created, because
     * onCreateView calls hideView, which calls it without a null check.
     */
    private IsHideViewListener isHideViewListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding must come first, because every call below reads fields that ButterKnife fills
        // here.
        ButterKnife.bind(this, view);
        setupRefreshColor();
        setListener();
        // Keeps the results layout hidden until the first search.
        hideView();
        getDate();
        clickBeginDate();
        clickEndDate();
        clickBtnSearch();
        setupListView();
        return view;
    }

    public void setIsHideViewListener(IsHideViewListener isHideViewListener) {
        this.isHideViewListener = isHideViewListener;
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * The post defers setRefreshing(true) until after the current UI work. In onRefresh it
     * therefore runs after the setRefreshing(false) there, and the spinner stays until
     * onPostExecute stops it.
     */
    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
    }

    private void getDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded, so the
        // fifth day of the first month ends in -1-5.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        date = year + "-" + month + "-" + day;
        tvEndDate.setText(date);
    }

    private void clickBeginDate() {
        rtBeginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(1);
            }
        });
    }

    private void clickEndDate() {
        rtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(2);
            }
        });
    }

    private void clickBtnSearch() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSearchDatas();
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap and opens its picker on the stored year and month. index
     * is passed on, so the picked value goes to the begin field for 1 and to the end field for any
     * other value.
     */
    private void showDialog(int index) {
        dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_date, null);
        dialog = new Dialog(getActivity(), R.style.dialogDate);
        dialog.setContentView(dialogView);
        mDatePicker = ButterKnife.findById(dialogView, R.id.datepicker);
        mDatePicker.setDate(year, month);
        mDatePicker.setMode(DPMode.SINGLE);
        dialog.show();
        setupDate(index);
    }

    private void setupDate(final int index) {
        mDatePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                if (index == 1) {
                    tvBeginDate.setText(date);
                } else
                    tvEndDate.setText(date);
                dialog.dismiss();
            }
        });
    }

    /**
     * Both dates are sent as the text currently shown in the two fields, and the token is read
     * from CardUtils on each call.
     */
    private void getSearchDatas() {
        // Resetting index makes the reply replace the current list and restarts paging at page 1.
        index = 0;
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetHistoryTrjn?cardno=null&trancode=" +
                "&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity())
                + "&enddate=" + tvEndDate.getText().toString()
                + "&begindate=" + tvBeginDate.getText().toString()
                + "&pageSize=10"
                + "&pageIndex=1"
                + "&schoolCode=tust";
        showView();
        setupDisplayRefresh();
        new SearchAsyncTask().execute(url);
    }

    private void setupListView() {
        adapter = new CardSearchAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        getSearchDatas();
        // This stop is undone by the setRefreshing(true) that getSearchDatas posted, which runs
        // later.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Fires only when the last row is visible, scrolling has stopped and no page request is
        // pending. isLoading stays true until a reply arrives, so repeated idle events do not ask
        // for a page twice.
        if (totalItemCount == lastVisibleItem && i == SCROLL_STATE_IDLE && !isLoading) {
            isLoading = true;
            // Example: after a search, index is 0 and page 1 is shown; the first time the bottom
            // is reached, index becomes 1 and page 2 is requested.
            index++;
            onloadDatas(index + 1);
        }
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // lastVisibleItem is one past the last visible position, so it equals totalItemCount
        // exactly when the final row is on screen; for example, rows 5 to 14 of 15 give 5 + 10 =
        // 15.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void onloadDatas(int index) {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetHistoryTrjn?cardno=null&trancode=" +
                "&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity())
                + "&enddate=" + tvEndDate.getText().toString()
                + "&begindate=" + tvBeginDate.getText().toString()
                + "&pageSize=10"
                + "&pageIndex=" + index
                + "&schoolCode=tust";
        setupDisplayRefresh();
        new SearchAsyncTask().execute(url);
    }

    /**
     * Shows the results layout in place of the first one and reports true to the listener.
     */
    private void showView() {
        oneView.setVisibility(View.GONE);
        twoView.setVisibility(View.VISIBLE);
        isHideViewListener.isHideView(true, oneView, twoView);
    }

    private void hideView() {
        oneView.setVisibility(View.VISIBLE);
        twoView.setVisibility(View.GONE);
        isHideViewListener.isHideView(false, oneView, twoView);
    }

    class SearchAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; the reply string goes to onPostExecute, which runs on the
            // main thread.
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mSwipeRefreshLayout.setRefreshing(false);
            // Clearing happens before parsing, so a fresh search that fails leaves the list empty
            // rather than showing the old results.
            if (index == 0) {
                listDatas.clear();
                adapter.notifyDataSetChanged();
            }
            isLoading = false;
            try {
                JSONObject jsonObject = new JSONObject(s);
                String success = jsonObject.getString("success");
                String msg = jsonObject.getString("msg");
                // msg is compared with the literal text null, so a normal reply must carry that
                // string. An empty obj array leaves the list unchanged.
                if (success.equals("true") && msg.equals("null")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            CardSearchInfo searchInfo = new CardSearchInfo();
                            Gson gson = new Gson();
                            searchInfo = gson.fromJson(jsonObject.toString(), CardSearchInfo.class);
                            listDatas.add(searchInfo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if (success.equals("true") && msg.equals("数据获取为空")) {
                    // A success reply carrying the service's fixed empty-data message means there
                    // are no more pages. index stays raised, so the next time the bottom is
                    // reached the request is for the page after it.
                    toast("没有更多记录啦");
                } else {
                    // Any other reply shows the service's message and swaps back to the first
                    // layout, without touching the list here.
                    toast(msg);
                    hideView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toast("网络错误，请稍后重试");
                if (index > 0)
                    index--; // the failed page is asked for again next time
            }
        }
    }

    private void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives each layout swap: isHide is true after showView and false after hideView, and both
     * layouts are passed along.
     */
    public interface IsHideViewListener {
        void isHideView(boolean isHide, LinearLayout oneLayout, LinearLayout twoLayout);
    }

}
