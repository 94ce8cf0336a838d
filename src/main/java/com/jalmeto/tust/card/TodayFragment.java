/*
 * Lists CardSearchInfo records fetched from a server, reloading on pull and adding pages when
 * scrolled to the end. onCreateView binds the views, wires the listeners and adapter, then
 * requests page 1; getSearchDatas and onloadDatas both show the spinner and start a
 * TodayAsyncTask, whose onPostExecute parses the obj array with Gson and adds each record to
 * listDatas, the list the adapter shows. The index field ties these together: it is the zero-based
 * page counter, reset by refresh, raised before a next-page request and lowered again when that
 * page comes back empty or fails to parse.
 */
package com.jalmeto.tust.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.CardSearchAdapter;
import com.jalmeto.tust.datas.CardSearchInfo;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    public static final String TAG = "TodayFragment";

    /**
     * Not private, because the generated binder assigns these fields directly from the same
     * package.
     */
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.lin_prompt)
    LinearLayout linPrompt;

    private CardSearchAdapter adapter;

    private List<CardSearchInfo> listDatas = new ArrayList<>();

    /**
     * Zero-based page counter: a request asks for pageIndex index + 1, and index 0 also tells
     * onPostExecute to replace the list rather than append.
     */
    private int index = 0;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * True from a next-page request until its result arrives, so scrolling cannot start a second
     * one meanwhile.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        ButterKnife.bind(this, view);

        setupRefreshColor();
        setListener();
        setupListView();
        getSearchDatas();

        return view;
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void setupDisplayRefresh() {
        // Posted rather than set at once, so the spinner turns on after the current UI work,
        // including view creation, has finished.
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

    private void setupListView() {
        adapter = new CardSearchAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
    }

    private void getSearchDatas() {
        // Resetting index makes onPostExecute clear listDatas before adding, so a refresh replaces
        // the list instead of appending page 1 again.
        index = 0;
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetCurrentTrjn" +
                "?cardno=&trancode=&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity()) +
                "&pageSize=10&pageIndex=1&schoolCode=tust";
        setupDisplayRefresh();
        new TodayAsyncTask().execute(url);
    }


    @Override
    public void onRefresh() {
        getSearchDatas();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads more only when the last row is shown, scrolling has stopped, no request is in
        // flight and at least 10 records are held. Example: index 0 becomes 1 and page 2 is
        // requested.
        if (totalItemCount == lastVisibleItem &&
                scrollState == SCROLL_STATE_IDLE &&
                !isLoading && listDatas.size() >= 10
                ) {
            isLoading = true;
            index++;
            onloadDatas(index + 1);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One past the last visible position: with first 5, 5 visible and 10 in total it equals
        // totalItemCount, which is the test in onScrollStateChanged.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void onloadDatas(int index) {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetCurrentTrjn" +
                "?cardno=&trancode=&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity()) +
                "&pageSize=10&pageIndex=" + index + "&schoolCode=tust";
        setupDisplayRefresh();
        new TodayAsyncTask().execute(url);
    }

    class TodayAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;

            if (index == 0)
                listDatas.clear();

            JSONObject object = null;
            try {
                object = new JSONObject(s);

                // success is compared as text, and records are added only when it reads "true"; a
                // missing success or obj key throws JSONException and lands in the catch below.
                if (object.getString("success").equals("true")) {
                    JSONArray jsonArray = object.getJSONArray("obj");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            CardSearchInfo info = new CardSearchInfo();
                            Gson gson = new Gson();
                            info = gson.fromJson(object.toString(), CardSearchInfo.class);
                            listDatas.add(info);
                        }
                    } else if (index > 0) {
                        index--; // no further page yet: ask for this one again next time
                    }

                    adapter.notifyDataSetChanged();
                    linPrompt.setVisibility(listDatas.isEmpty() ? View.VISIBLE : View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (index > 0)
                    index--; // the failed page is asked for again next time
            }

        }
    }


}
