/*
 * Pays a merchant from the campus card. onCreate reads the merchant id, name and logo path from
 * the Intent, builds the pay-tool dialog and its list, then starts two requests: PayAsyncTask
 * fills the amount label from TotalAmt, and PaySeletedAsyncTask fills the pay-tool list and
 * preselects the first entry. Tapping linCard opens the dialog to switch tool, which sets payAcc.
 * The confirm button checks that amount and password are non-empty, then YesAsyncTask posts the
 * payment and closes the screen on success. The swipe-refresh spinner serves only as a loading
 * indicator for the first load.
 */
package com.jalmeto.tust.card;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalmeto.tust.R;
import com.jalmeto.tust.adapters.PayTypeAdapter;
import com.jalmeto.tust.datas.PayType;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.Loading;
import com.jalmeto.tust.utils.NetRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPayActivity extends AppCompatActivity {
    public static final String TAG = "CardPayActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.lin_view)
    LinearLayout linView;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_moeny)
    TextView tvMoeny;
    @Bind(R.id.et_money)
    EditText etMoney;
    @Bind(R.id.lin_card)
    LinearLayout linCard;
    @Bind(R.id.tv_card)
    TextView tvCard;
    @Bind(R.id.et_passwrod)
    EditText etPwd;
    @Bind(R.id.btn_yes)
    Button btnYes;

    /**
     * Default title; getIntentData overwrites it from the Intent before setupToolbar reads it,
     * which is why getIntentData runs first in onCreate.
     */
    private String name = "校班车测试";
    private String ID = "";
    private String logo = "";
    private ListView mListView;
    /**
     * Account value of the chosen pay tool, sent as payAcc in the payment URL; it stays empty
     * until PaySeletedAsyncTask preselects the first tool or the user picks one in the dialog.
     */
    private String payAcc = "";

    private Dialog payTypeDialog;
    private View payTypeView;
    private List<PayType> payTypeDatas = new ArrayList<>();
    private PayTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        ButterKnife.bind(this);

        // Order matters: name is set before setupToolbar uses it, initDialog creates mListView
        // before setupListView attaches the adapter, and the adapter exists before the list
        // request's reply notifies it.
        getIntentData();
        setupToolbar();
        setupRefreshColor();
        initDialog();
        setupListView();
        getPayInfo();
        clickLinCard();
        clickBtnYes();
    }

    private void setupToolbar() {
        mToolbar.setTitle(name);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * post runs setRefreshing on the UI thread after the current onCreate work, once the layout is
     * attached, so the spinner shows during the first load.
     */
    private void setupDisplayRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void getIntentData() {
        ID = getIntent().getStringExtra("ID");
        name = getIntent().getStringExtra("name");
        // The logo extra is a path on the card server, so it is appended to the server base
        // address before Picasso loads it into ivLogo.
        logo = "http://iecard.tust.edu.cn:8070" + getIntent().getStringExtra("logo");

        Picasso.with(this).load(logo).into(ivLogo);
        tvName.setText(name);
    }

    private void initDialog() {
        // The dialog's view is inflated without a parent, and its ListView is looked up inside
        // that view, not in the activity layout.
        payTypeView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
        payTypeDialog = new Dialog(this, R.style.dialogDate);
        payTypeDialog.setContentView(payTypeView);
        mListView = ButterKnife.findById(payTypeView, R.id.listview);
    }

    private void setupListView() {
        // The adapter shares the payTypeDatas list with PaySeletedAsyncTask, which fills it later
        // and then calls notifyDataSetChanged.
        adapter = new PayTypeAdapter(this, payTypeDatas);
        mListView.setAdapter(adapter);
        clickListView();
    }

    private void clickListView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes payTypeDatas directly: getK becomes the label in tvCard and
                // getV becomes payAcc for the payment.
                tvCard.setText(payTypeDatas.get(i).getK());
                payAcc = payTypeDatas.get(i).getV();
                payTypeDialog.dismiss();
            }
        });
    }

    private void getPayInfo() {
        setupDisplayRefresh();

        String url = "http://iecard.tust.edu.cn:8070/Api/Order/GetMercInfo?iPlanetDirectoryPro="
                + CardUtils.getToken(this)
                + "&merID=" + ID
                + "&schoolCode=tust";

        String urlSelected = "http://iecard.tust.edu.cn:8070/Api/Card/GetPayToolsSimpleInfo?payType=&iPlanetDirectoryPro="
                + CardUtils.getToken(this)
                + "&schoolCode=tust";

        // Both requests start here; only PaySeletedAsyncTask stops the spinner and reveals
        // linView, while PayAsyncTask only updates tvMoeny.
        new PayAsyncTask().execute(url);
        new PaySeletedAsyncTask().execute(urlSelected);
    }

    private void clickLinCard() {
        linCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payTypeDialog.show();
            }
        });
    }

    private void clickBtnYes() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks reject only empty text; the amount is sent as typed, and payAcc is
                // still empty if no pay tool was loaded.
                if(etMoney.getText().toString().length() <= 0){
                    toast("请输入转账金额！");
                }else if(etPwd.getText().toString().length() <= 0){
                    toast("请输入查询密码！");
                }else {
                    String url = "http://iecard.tust.edu.cn:8070/Api/SynPay/DoMercPay?amt="
                            + etMoney.getText().toString()
                            + "&pwd=" + etPwd.getText().toString()
                            + "&smsCode="
                            + "&remark="
                            + "&merID=" + ID
                            + "&iPlanetDirectoryPro=" + CardUtils.getToken(CardPayActivity.this)
                            + "&payAcc=" + payAcc
                            + "&clientType=Android"
                            + "&schoolCode=tust";

                    // The loading indicator stays up until YesAsyncTask's onPostExecute hides it.
                    Loading.show(CardPayActivity.this);
                    new YesAsyncTask().execute(url);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String s){
        Toast.makeText(CardPayActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    class YesAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Loading.hide();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String resultSuccess = jsonObject.getString("success");
                String msg = jsonObject.getString("msg");
                // Newlines are removed from msg before the toast, so a two-line message is shown
                // as one joined line.
                msg = msg.replace("\n", "");
                toast(msg);
                // Only a success value of "true" closes the screen; any other value leaves the
                // form open after the toast.
                if(resultSuccess.equals("true")){
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toast("网络错误，请稍后重试");
            }
        }
    }

    class PaySeletedAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner stops and the swipe gesture is disabled for the rest of the screen's
            // life, as no refresh listener is set and the data loads once; linView is shown even
            // if parsing then fails.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            linView.setVisibility(View.VISIBLE);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String result = jsonObject.getString("success");
                if(result.equals("true")){
                    JSONArray jsonArray = jsonObject.getJSONArray("obj");

                    // Each element of obj is turned back into a string and mapped onto PayType by
                    // Gson; entries are appended, so running this task again would add them a
                    // second time.
                    for (int i=0; i<jsonArray.length(); i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        PayType payType = new PayType();
                        Gson gson = new Gson();
                        payType = gson.fromJson(jsonObject.toString(), PayType.class);
                        payTypeDatas.add(payType);
                    }
                    // Preselects the first tool so a payment can be sent without opening the
                    // dialog; with an empty array, tvCard and payAcc keep their earlier values.
                    if(!payTypeDatas.isEmpty()){
                        tvCard.setText(payTypeDatas.get(0).getK());
                        payAcc = payTypeDatas.get(0).getV();
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    String msg = jsonObject.getString("msg");
                    toast(msg);
                }
            } catch (JSONException e) {
                // Unlike the other tasks, a parse failure here is only logged, so the list stays
                // empty and no toast appears.
                e.printStackTrace();
            }
        }
    }

    class PayAsyncTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(s);
                String result = jsonObject.getString("success");
                if(result.equals("true")){
                    jsonObject = jsonObject.getJSONObject("obj");

                    // TotalAmt is shown as returned, with the unit appended; it is not parsed as a
                    // number.
                    tvMoeny.setText(jsonObject.getString("TotalAmt")+"元");
                }else{
                    String msg = jsonObject.getString("msg");
                    toast(msg);
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing success, msg, obj or TotalAmt, ends here with the
                // generic error toast.
                e.printStackTrace();
                toast("网络错误，请稍后重试");
            }
        }
    }
}
