/*
 * Shows the campus card home screen: a picture banner, a header with the cardholder's name, card
 * status and balance, and a grid of tiles that open further card screens. On creation it reads the
 * stored account, password and token from the "card" preferences. Without an account or password
 * it opens CardLoginActivity and finishes. Otherwise it signs in again in the background, stores
 * the returned token, then fetches the card details that fill the header. A separate background
 * task fetches the banner pictures meanwhile. The grid switches between an eight-tile short set
 * and an eleven-tile full set, and the tile count decides what a tap at a given position does.
 */
package com.jalmeto.tust.card;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.CardAdapter;
import com.jalmeto.tust.datas.CardBanner;
import com.jalmeto.tust.datas.CardInfo;
import com.jalmeto.tust.datas.MainRecycer;
import com.jalmeto.tust.utils.NetworkImageHolderView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends AppCompatActivity implements CardAdapter.OnItemClickListener {
    public static final String TAG = CardActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.convenientBanner)
    ConvenientBanner mBanner;
    @Bind(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.header_view)
    RelativeLayout headerView;

    /**
     * Filled on a background thread by getJsonData, then read on the main thread by setupBanner
     * once the banner task finishes.
     */
    private List<CardBanner> bannerDatas = new ArrayList<CardBanner>();
    /**
     * Backing list handed to CardAdapter. It is cleared and refilled in place when the grid
     * switches sets, so the adapter keeps the same list reference.
     */
    private List<MainRecycer> recycerDatas = new ArrayList<MainRecycer>();
    private CardAdapter recycerAdapter;
    /**
     * Set only when the card-info request succeeds. The tiles that pass name, status and card
     * number to other screens read it.
     */
    private CardInfo cardInfo;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Loaded from the "card" preferences. The token is replaced after each successful sign-in and
     * written back together with the account and password.
     */
    private String account;
    private String pwd;
    private String token;

    /**
     * Full tile set. Images and titles are paired by index, so both arrays must keep the same
     * length and order. The last entry, at position 10, collapses the grid again.
     */
    private int[] imgsAll = {R.drawable.basic_info, R.drawable.account_info, R.drawable.card_record,
            R.drawable.transfer_pay, R.drawable.mobile_pay, R.drawable.common_problem, R.drawable.modiy_pwd,
            R.drawable.card_loss, R.drawable.card_unloss, R.drawable.card_exit, R.drawable.card_up};
    private String[] titlesAll = {"基本信息", "账户信息", "卡记录", "转账充值", "移动支付", "常见问题", "修改密码", "校园卡挂失", "校园卡解挂", "退出账号", "收起"};
    /**
     * Short tile set of eight entries, whose last entry at position 7 expands the grid.
     * onItemClick relies on this count of eight to tell the two sets apart.
     */
    private int[] imgsPart = {R.drawable.basic_info, R.drawable.account_info, R.drawable.card_record,
            R.drawable.transfer_pay, R.drawable.mobile_pay, R.drawable.common_problem, R.drawable.modiy_pwd, R.drawable.card_all};
    private String[] titlesPart = {"基本信息", "账户信息", "卡记录", "转账充值", "移动支付", "常见问题", "修改密码", "全部"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        // Binding must come before the setup calls below, which all use bound view fields.
        ButterKnife.bind(this);

        setupToolbar();
        setupRefreshColor();
        // Hides the header and grid and shows the spinner until the card details arrive.
        showLoading();

        // Must run before isLogin, which decides on the account and password read here.
        getUserInfo();
        isLogin();
        getBannerDatas();

        // The grid starts in the short eight-tile form.
        initRecycerDatasPart();
        setupRecycer();
    }

    private void setupToolbar() {
        mToolbar.setTitle("一卡通");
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
        // Posting defers the call until the view has worked through its queue, so the spinner is
        // set after the view is attached rather than during onCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Builds one picture URL per stored banner, in list order, and hands the list to the banner
     * with a factory that creates a NetworkImageHolderView per page.
     */
    private void setupBanner() {
        List<String> picUrls = new ArrayList<String>();
        for (int i = 0; i < bannerDatas.size(); i++) {
            picUrls.add(bannerDatas.get(i).getPicPath());
        }
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, picUrls);
    }

    private void getUserInfo() {
        preferences = getSharedPreferences("card", MODE_PRIVATE);
        editor = preferences.edit();
        // Missing keys come back as null, which isLogin treats as signed out.
        account = preferences.getString("account", null);
        pwd = preferences.getString("pwd", null);
        token = preferences.getString("token", null);
    }

    /**
     * Both account and password are needed. For example, a stored account with no password still
     * sends the user to the login screen.
     */
    private void isLogin() {
        if (account != null && pwd != null) {
            updateUserInfo();
        } else {
            Intent i = new Intent(this, CardLoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Signs in with the stored account and password, both placed in the query string as they are.
     * UpdataAsyncTask handles the reply, and its msg becomes the new token.
     */
    private void updateUserInfo() {
        String url = "http://iecard.tust.edu.cn:8070/Api/Account/SignInAndGetUserPlus?simCode=null&password="
                + pwd + "&clientType=Android&signType=SynSno" + "&clientMark=null&phone=null&weixinhao=&account="
                + account + "&cardimsi=" + "null" + "&schoolCode=tust";
        new UpdataAsyncTask().execute(url);
    }

    /**
     * Called only after a successful sign-in, so token holds the value just returned.
     */
    private void getCardInfo() {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetCardInfo?iPlanetDirectoryPro=" + token + "&schoolCode=tust";
        new CardInfoAsyncTask().execute(url);
    }

    private void getBannerDatas() {
        String url = "http://iecard.tust.edu.cn:8070/Api/System/GetPicture?code=tust&schoolCode=tust";
        new CardAsyncTask().execute(url);
    }

    /**
     * Runs on the background thread. Keeps only entries whose PicType is Banner, prefixes their
     * PicPath with the server root, appends them to bannerDatas and returns that same list. If the
     * reply cannot be parsed, such as the empty string requestData returns on failure, the
     * exception is printed and null is returned. Entries added before the failure stay in the
     * list.
     */
    private List<CardBanner> getJsonData(String url) {
        String jsonData = requestData(url);
        try {
            JSONObject mJson = new JSONObject(jsonData);
            JSONArray jsonArray = mJson.getJSONArray("obj");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                String type = data.getString("PicType");
                if (type.equals("Banner")) {
                    CardBanner cardBanner = new CardBanner();
                    cardBanner.setPicType(data.getString("PicType"));
                    String strUrl = "http://iecard.tust.edu.cn:8070/" + data.getString("PicPath");
                    cardBanner.setPicPath(strUrl);
                    bannerDatas.add(cardBanner);
                }
            }
            return bannerDatas;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a POST to the full URL, with every parameter in the query string and no body written.
     * It returns the response body only for status 200. Any other status, a malformed URL or an
     * I/O error gives the empty string, which the callers' JSON parsing then rejects. The
     * connection is closed in every case; timeouts are 10 s to connect and 5 s between reads.
     */
    private String requestData(String strUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            conn.setDoOutput(true);
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                return readStream(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Reads the body as UTF-8 and joins the lines without separators, which JSON tolerates. On a
     * read error it returns whatever was read so far.
     */
    private String readStream(InputStream is) {
        String str = "";
        String readLine = null;
        try {
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            while ((readLine = br.readLine()) != null) {
                str += readLine;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Appends rather than replaces, so callers clear recycerDatas first when switching sets.
     */
    private void initRecycerDatasPart() {
        for (int i = 0; i < imgsPart.length; i++) {
            MainRecycer data = new MainRecycer();
            data.setImg(imgsPart[i]);
            data.setText(titlesPart[i]);
            recycerDatas.add(data);
        }
    }

    private void initRecycerDatasAll() {
        for (int i = 0; i < imgsAll.length; i++) {
            MainRecycer data = new MainRecycer();
            data.setImg(imgsAll[i]);
            data.setText(titlesAll[i]);
            recycerDatas.add(data);
        }
    }

    private void setupRecycer() {
        recycerAdapter = new CardAdapter(recycerDatas);
        recycerAdapter.setOnItemClickListener(this);

        // Four columns: the short set fills two rows, and the full set three, the last holding
        // three tiles.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(recycerAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item count tells which set is shown: 8 tiles means the short set, 11 the full set.
        // For example, a tap at position 7 expands the grid in the short set but opens
        // CardLossActivity in the full set.
        if(recycerAdapter.getItemCount() > 8) allClick(position);
        else partClick(position);
    }

    /**
     * Positions 0 to 6 mean the same in both sets and are handled by commonClick. Position 7 swaps
     * in the full set and tells the adapter to redraw.
     */
    private void partClick(int position) {
        commonClick(position);
        switch (position) {
            case 7:
                recycerDatas.clear();
                initRecycerDatasAll();
                recycerAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    private void allClick(int position) {
        commonClick(position);
        Intent intent;
        switch (position) {
            case 7:
                intent = new Intent(this, CardLossActivity.class);
                intent.putExtra("name", cardInfo.getName());
                intent.putExtra("status", cardInfo.getCardstatus());
                intent.putExtra("cardno", cardInfo.getCardno());
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(this, CardUnlossActivity.class);
                intent.putExtra("name", cardInfo.getName());
                intent.putExtra("status", cardInfo.getCardstatus());
                intent.putExtra("cardno", cardInfo.getCardno());
                startActivity(intent);
                break;
            case 9:
                // Clearing every key in the "card" preferences removes the stored account and
                // password, so the next start of this screen goes to the login screen. commit
                // writes synchronously and reports whether the write succeeded.
                editor.clear();
                if (editor.commit()) {
                    toast("退出成功");
                    finish();
                } else {
                    toast("退出失败");
                }
                break;
            // Collapses back to the short set.
            case 10:
                recycerDatas.clear();
                initRecycerDatasPart();
                recycerAdapter.notifyDataSetChanged();
                break;
            default:
        }
    }

    /**
     * Shared actions for positions 0 to 6. Higher positions reach the empty default and are left
     * to the caller.
     */
    private void commonClick(int position) {
        Intent i;
        switch (position) {
            case 0:
                sendCardInfo();
                break;
            case 1:
                i = new Intent(this, CardEaccInfoActivity.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(this, CardSearchActivity.class);
                startActivity(i);
                break;
            case 3:
                i = new Intent(this, CardTransferActivity.class);
                startActivity(i);
                break;
            case 4:
                i = new Intent(this, CardMobilePayActivity.class);
                startActivity(i);
                break;
            case 5:
                i = new Intent(this, CardProblemActivity.class);
                startActivity(i);
                break;
            case 6:
                i = new Intent(this, CardPwdActivity.class);
                i.putExtra("name", cardInfo.getName());
                i.putExtra("status", cardInfo.getCardstatus());
                i.putExtra("cardno", cardInfo.getCardno());
                startActivity(i);
            default:
        }
    }

    private void sendCardInfo() {
        Intent intent = new Intent(this, CardInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner pages advance every 5000 ms while the screen is in the foreground; onPause stops
        // the timer.
        mBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopTurning();
    }

    /**
     * Runs getJsonData off the main thread. onPostExecute ignores its argument and builds the
     * banner from bannerDatas, so it also runs after a parse failure with whatever was collected.
     */
    class CardAsyncTask extends AsyncTask<String, Void, List<CardBanner>> {
        @Override
        protected List<CardBanner> doInBackground(String... strings) {
            return getJsonData(strings[0]);
        }

        @Override
        protected void onPostExecute(List<CardBanner> cardBanners) {
            super.onPostExecute(cardBanners);
            setupBanner();
        }
    }

    class CardInfoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return requestData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty reply from requestData makes this constructor throw, which leads to the
                // network-error toast.
                JSONObject obj1 = new JSONObject(s);
                // getString also turns a JSON boolean true into "true", so either form of the flag
                // passes.
                if (obj1.getString("success").equals("true")) {
                    String msg = obj1.getString("msg");
                    cardInfo = new CardInfo();
                    Gson gson = new Gson();
                    // On success msg holds the card details as JSON text, which Gson maps onto
                    // CardInfo.
                    cardInfo = gson.fromJson(msg, CardInfo.class);
                    tvName.setText(cardInfo.getName());
                    String info = "卡状态：" + cardInfo.getCardstatus() + " | " + "卡余额：" + cardInfo.getCardbalance();
                    tvInfo.setText(info);
                    // Only this branch reveals the header and grid. On failure they stay hidden
                    // and only the spinner stops.
                    hideLoading();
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
     * commit writes synchronously on the calling thread, here the main thread inside
     * onPostExecute.
     */
    private void saveInfoData() {
        editor.putString("account", account);
        editor.putString("pwd", pwd);
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Handles the sign-in reply. On success msg is the token, which is saved with the credentials
     * before the card details are requested with it. Any reply whose success is not true sends the
     * user to the login screen and closes this one. An unparseable reply only stops the spinner
     * and shows a toast.
     */
    class UpdataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return requestData(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.getString("success").equals("true")) {
                    token = obj.getString("msg");
                    saveInfoData();
                    getCardInfo();
                } else {
                    Intent i = new Intent(CardActivity.this, CardLoginActivity.class);
                    startActivity(i);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
                toast("网络错误，请稍后重试");
            }
        }
    }

    private void showLoading() {
        headerView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        setupDisplayRefresh();
    }

    private void hideLoading() {
        headerView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Also turns off pull-to-refresh once the data is shown.
        mSwipeRefreshLayout.setEnabled(false);
    }

    private void toast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
