/*
 * Shows the cardholder's electronic account as a three-row list: account type, account name and
 * balance. onCreate starts the spinner and a background request built with the token from
 * CardUtils.getToken. The reply is parsed on the main thread, where Gson maps the first element of
 * its obj array onto EaccInfo and that is turned into the rows. A reply without success, or one
 * that cannot be parsed, stops the spinner and shows a toast instead of the list.
 */
package com.jalmeto.tust.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.CardInfoAdapter;
import com.jalmeto.tust.datas.CardInfoList;
import com.jalmeto.tust.datas.EaccInfo;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardEaccInfoActivity extends AppCompatActivity {
    public static final String TAG = CardEaccInfoActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.listview)
    ListView mListView;

    private CardInfoAdapter adapter;
    private List<CardInfoList> listDatas = new ArrayList<CardInfoList>();
    private EaccInfo eaccInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_eacc_info);
        ButterKnife.bind(this);

        setupToolbar();
        setupRefreshColor();
        // Posted so the spinner is set once the view has run its queue. It stays on until a reply
        // is handled.
        setupDisplayRefresh();

        getDatas();
    }

    private void setupToolbar() {
        mToolbar.setTitle("电子账户信息");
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
     * The token goes into the query string as it is returned.
     */
    private void getDatas() {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetEaccInfo?iPlanetDirectoryPro=" +
                CardUtils.getToken(this) +"&schoolCode=tust";
        new EaccAsyncTask().execute(url);
    }

    class EaccAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject obj1 = new JSONObject(s);
                if (obj1.getString("success").equals("true")) {
                    // Only the first element of obj is used. An empty array makes getJSONObject(0)
                    // throw, which ends in the network-error toast.
                    JSONArray array = obj1.getJSONArray("obj");
                    JSONObject obj2 = array.getJSONObject(0);
                    eaccInfo = new EaccInfo();
                    Gson gson = new Gson();
                    // The element is turned back into JSON text so Gson can map it onto EaccInfo.
                    eaccInfo = gson.fromJson(obj2.toString(), EaccInfo.class);
                    setupDatas();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    toast(obj1.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
                toast("网络错误，请稍后重试");
            }
        }
    }

    /**
     * Appends three rows to listDatas and attaches a new adapter. It runs once per successful
     * reply, so the rows are not repeated within one screen. Only the balance row is created with
     * the third argument true. Afterwards the spinner stops and pull-to-refresh is turned off.
     */
    private void setupDatas() {
        CardInfoList data1 = new CardInfoList("账户类型", eaccInfo.getAcctype(), false);
        listDatas.add(data1);
        CardInfoList data2 = new CardInfoList("账户名称", eaccInfo.getName(), false);
        listDatas.add(data2);
        CardInfoList data3 = new CardInfoList("账户余额", eaccInfo.getAccamt(), true);
        listDatas.add(data3);
        adapter = new CardInfoAdapter(this, listDatas);
        mListView.setAdapter(adapter);

        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
