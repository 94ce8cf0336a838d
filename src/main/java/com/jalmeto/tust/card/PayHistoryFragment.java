/*
 * Lists the user's payment orders from the campus card service, ten a page, and opens a detail
 * screen for a tapped order. The first page is requested when the view is created and again on a
 * pull to refresh, both with index reset to 0. Reaching the bottom of the list while idle raises
 * index and requests page index+1. Each request runs in a PayHistoryAsyncTask, whose onPostExecute
 * appends the parsed orders to listDatas, clears it first when index is 0, and refreshes the
 * adapter. The scroll handlers and that task share index and isLoading.
 */
package com.jalmeto.tust.card;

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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.PayHistoryAdapter;
import com.jalmeto.tust.datas.PayHistoryData;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayHistoryFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "PayHistoryFragment";
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;
    private PayHistoryAdapter adapter;
    /**
     * The adapter is built on this same list, so it is only changed in place.
     */
    private List<PayHistoryData> listDatas = new ArrayList<>();
    //loaddata
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Zero-based page counter: the requested page is index + 1, and 0 means the next reply
     * replaces the list.
     */
    private int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_history, container, false);
        ButterKnife.bind(this, view);
        setupRefreshColor();
        setListView();
        // The first load shows no spinner, since only onloadDatas calls setupDisplayRefresh.
        getDatas();
        return view;
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void setListView() {
        adapter = new PayHistoryAdapter(getActivity(), listDatas);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void getDatas() {
        index = 0;
        // startDate and endDate are sent empty, and pageIndex is fixed at 1 to match index 0.
        String url = "http://iecard.tust.edu.cn:8070/Api/Order/GetMyOrders?pageSize=10&startDate=" +
                "&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity()) +
                "&endDate=" +
                "&pageIndex=1" +
                "&schoolCode=tust";
        new PayHistoryAsyncTask().execute(url);
    }

    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already turned the spinner on; onPostExecute turns it off.
        getDatas();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (totalItemCount == lastVisibleItem && i == SCROLL_STATE_IDLE && !isLoading) {
            // A list shorter than one page means the first page was the last, so no further page
            // is requested. For example, 7 orders stop paging, while 10 let the next page be
            // requested.
            if (listDatas.size() < 10)
                return;
            isLoading = true;
            index++;
            onloadDatas(index + 1);
        }
    }

    @Override
    public void onScroll(AbsListView absListView,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // lastVisibleItem is one past the last visible position, so it matches totalItemCount only
        // when the final row is shown.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void onloadDatas(int index) {
        setupDisplayRefresh();
        String url = "http://iecard.tust.edu.cn:8070/Api/Order/GetMyOrders?pageSize=10&startDate=" +
                "&iPlanetDirectoryPro=" + CardUtils.getToken(getActivity()) +
                "&endDate=" +
                "&pageIndex=" + index +
                "&schoolCode=tust";
        new PayHistoryAsyncTask().execute(url);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes listDatas directly, the same list the adapter was built on.
        PayHistoryData data = listDatas.get(i);
        Intent intent = new Intent(getActivity(), CardFlowInfoActivity.class);
        // The detail screen receives only the order's ID, under the extra key ID.
        intent.putExtra("ID", data.getID());
        startActivity(intent);
    }

    class PayHistoryAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mSwipeRefreshLayout.setRefreshing(false);
            // The list is cleared before parsing, so a failed fresh load leaves it empty, and the
            // adapter is notified only on success.
            isLoading = false;
            if (index == 0) {
                listDatas.clear();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String success = jsonObject.getString("success");
                if (success.equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");
                    // Gson maps each element of obj onto PayHistoryData by field name.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        PayHistoryData data = new PayHistoryData();
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonObject.toString(), PayHistoryData.class);
                        listDatas.add(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the reason is read from msg and shown as a toast; the list is not
                    // extended.
                    String msg = jsonObject.getString("msg");
                    toast(msg);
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
}
