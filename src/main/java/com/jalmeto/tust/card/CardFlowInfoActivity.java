/*
 * Shows the details of one card transaction. onCreate reads the "ID" extra, hides the detail area
 * and starts FlowAsyncTask with a request built from that ID and the stored token, showing the
 * refresh spinner meanwhile. The task fetches the response on a background thread. onPostExecute
 * then runs on the UI thread: it stops and disables the spinner, reveals the detail area, and
 * either fills the text views from the "obj" object or shows the server's "msg" or a generic error
 * toast.
 */
package com.jalmeto.tust.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFlowInfoActivity extends AppCompatActivity {
    public static final String TAG = CardFlowInfoActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.lin_view)
    LinearLayout linView;
    @Bind(R.id.tv_moeny)
    TextView tvMoeny;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.tv_acc)
    TextView tvAcc;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_flow)
    TextView tvFlow;
    @Bind(R.id.tv_status)
    TextView tvStatus;

    /**
     * Transaction identifier from the launching intent. getStringExtra returns null when the extra
     * is absent, and string concatenation then puts the text "null" into the query.
     */
    private String ID = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_flow_info);
        // Must follow setContentView so the annotated views exist; every view access below depends
        // on these fields being set.
        ButterKnife.bind(CardFlowInfoActivity.this);
        ID = getIntent().getStringExtra("ID");
        // The detail area stays hidden until a response arrives. onPostExecute reveals it whether
        // or not parsing succeeds.
        linView.setVisibility(View.GONE);
        setupToolbar();
        setupRefreshColor();
        getDatas();
    }
    /**
     * 设置ToolBar
     */
    private void setupToolbar() {
        mToolbar.setTitle("流水详情");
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
        // Queues setRefreshing on the view's message queue so it runs on the UI thread after the
        // current onCreate work, instead of being called directly.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void getDatas() {
        // The query carries the transaction ID, the token from CardUtils and a fixed school code;
        // NetRequest sends it as a POST.
        String url = "http://iecard.tust.edu.cn:8070/Api/Order/GetCusOrder?ID=" + ID
                + "&iPlanetDirectoryPro=" + CardUtils.getToken(CardFlowInfoActivity.this)
                + "&schoolCode=tust";
        setupDisplayRefresh();
        new FlowAsyncTask().execute(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; every item still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String str) {
        Toast.makeText(CardFlowInfoActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    class FlowAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The spinner is stopped and the swipe gesture disabled before parsing, so on any
            // outcome the screen cannot be refreshed by pulling down.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            linView.setVisibility(View.VISIBLE);
            try {
                JSONObject object1 = new JSONObject(result);
                // getString throws JSONException when a key is missing. Any absent field in the
                // response or in obj therefore lands in the catch, shows the generic error toast
                // and leaves the text views unchanged.
                String success = object1.getString("success");
                if (success.equals("true")) {
                    object1 = object1.getJSONObject("obj");
                    // The amount is shown with a unit suffix appended, e.g. an Amt of "12.50" is
                    // displayed as "12.50元".
                    String Amt = object1.getString("Amt") + "元";
                    String Name = object1.getString("Name");
                    String Acc = "" + object1.getString("Acc");
                    String SN = object1.getString("SN");
                    String Date = object1.getString("Date");
                    String Status = "";
                    // Only a Status of exactly "0" is shown as success; any other value, including
                    // an empty string, is shown as failure.
                    if (object1.getString("Status").equals("0")) {
                        Status = "交易成功";
                    } else {
                        Status = "交易失败";
                    }
                    tvMoeny.setText(Amt);
                    tvDate.setText(Date);
                    tvAcc.setText(Acc);
                    tvName.setText(Name);
                    tvFlow.setText(SN);
                    tvStatus.setText(Status);
                } else {
                    String msg = object1.getString("msg");
                    toast(msg);
                }
            } catch (JSONException jn) {
                jn.printStackTrace();
                toast("网络错误，请稍后重试");
            }
        }
    }
}
