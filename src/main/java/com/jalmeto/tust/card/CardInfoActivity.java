/*
 * Shows the user's card account details as a list with a header. onCreate hides the list, starts
 * CardInfoAsyncTask, and then builds the header view and an adapter backed by listDatas. On
 * success the task parses the "msg" string with Gson into a CardInfo. setupCardInfo then writes
 * the header texts, appends eight label/value rows, notifies the adapter and reveals the list. On
 * failure the spinner stops and a toast shows the server message or a generic error.
 */
package com.jalmeto.tust.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.CardInfoAdapter;
import com.jalmeto.tust.datas.CardInfo;
import com.jalmeto.tust.datas.CardInfoList;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoActivity extends AppCompatActivity {
    public static final String TAG = CardInfoActivity.class.getSimpleName();
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView tvName, tvStatus;
    private View headerView;
    /**
     * The list handed to the adapter; setupCardInfo appends rows to it and then calls
     * notifyDataSetChanged.
     */
    private List<CardInfoList> listDatas = new ArrayList<>();
    private CardInfoAdapter adapter;
    private CardInfo cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        ButterKnife.bind(CardInfoActivity.this);

        setupToolbar();
        setupRefreshColor();

        mListView.setVisibility(View.GONE);
        // Starting the request before setupShowDatas works because onPostExecute runs on the UI
        // thread only after onCreate returns. By then the header views and adapter exist.
        getCardInfo();
        setupShowDatas();
    }

    /**
     * 设置ToolBar
     */
    private void setupToolbar() {
        mToolbar.setTitle("基本信息");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Requires cardInfo, the header views and the adapter to be set. Rows are appended without
     * clearing, so a second call would list all eight twice. The two balance rows pass true as the
     * third argument and the rest pass false.
     */
    private void setupCardInfo() {
        tvName.setText("" + cardInfo.getName());
        tvStatus.setText("卡状态：" + cardInfo.getCardstatus());

        CardInfoList cardInfoList1 = new CardInfoList("校园卡账号", cardInfo.getCardno(), false);
        listDatas.add(cardInfoList1);
        // The card type is a fixed value, not taken from the response.
        CardInfoList cardInfoList2 = new CardInfoList("卡类型", "正式卡", false);
        listDatas.add(cardInfoList2);
        CardInfoList cardInfoList3 = new CardInfoList("学(工)号", cardInfo.getSno(), false);
        listDatas.add(cardInfoList3);
        CardInfoList cardInfoList4 = new CardInfoList("部门名称", cardInfo.getDeptname(), false);
        listDatas.add(cardInfoList4);
        CardInfoList cardInfoList5 = new CardInfoList("身份类型", cardInfo.getStandingname(), false);
        listDatas.add(cardInfoList5);
        CardInfoList cardInfoList6 = new CardInfoList("绑定银行卡", cardInfo.getBankno(), false);
        listDatas.add(cardInfoList6);
        CardInfoList cardInfoList7 = new CardInfoList("卡账户余额", cardInfo.getCardbalance(), true);
        listDatas.add(cardInfoList7);
        CardInfoList cardInfoList8 = new CardInfoList("过渡余额", cardInfo.getPretmpbalance(), true);
        listDatas.add(cardInfoList8);
        adapter.notifyDataSetChanged();
        // After a successful load the swipe gesture is disabled, so the data is fetched once per
        // launch of this screen.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mListView.setVisibility(View.VISIBLE);
    }

    private void setupShowDatas() {
        setupHeaderView();
        adapter = new CardInfoAdapter(CardInfoActivity.this, listDatas);
        mListView.setAdapter(adapter);
    }

    private void setupHeaderView() {
        // The header is inflated without a parent and added here, before setupShowDatas calls
        // setAdapter.
        headerView = LayoutInflater.from(CardInfoActivity.this).inflate(R.layout.activity_card_info_header, null);
        tvName = ButterKnife.findById(headerView, R.id.tv_name);
        // The status text goes into the header view whose id is tv_info.
        tvStatus = ButterKnife.findById(headerView, R.id.tv_info);
        mListView.addHeaderView(headerView);
    }

    private void getCardInfo() {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetCardInfo?iPlanetDirectoryPro="
                + CardUtils.getToken(CardInfoActivity.this) + "&schoolCode=tust";
        setupDisplayRefresh();
        new CardInfoAsyncTask().execute(url);
    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    class CardInfoAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject object = new JSONObject(result);
                String success = object.getString("success");
                if (success.equals("true")) {
                    // On success the card data arrives as a JSON string inside the msg field,
                    // which Gson decodes into CardInfo.
                    String msg = object.getString("msg");
                    cardInfo = new CardInfo();
                    Gson gson = new Gson();
                    cardInfo = gson.fromJson(msg, CardInfo.class);
                    setupCardInfo();
                } else {
                    // On failure the list stays hidden and the swipe gesture stays enabled.
                    mSwipeRefreshLayout.setRefreshing(false);
                    toast(object.getString("msg"));
                }
            } catch (JSONException j) {
                j.printStackTrace();
                // A parse failure stops the spinner and shows a generic error toast; the list
                // remains hidden.
                mSwipeRefreshLayout.setRefreshing(false);
                toast("网络错误，请稍后重试");
            }
        }
    }
}
