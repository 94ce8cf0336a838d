/*
 * Lets the user report a campus card as lost. onCreate binds the views, shows the holder name and
 * card status taken from the launching Intent, and wires the confirm button. Pressing it with a
 * non-empty password builds a request URL from the saved token, the password and the card number,
 * shows the loading indicator and runs LossAsyncTask. Its onPostExecute hides the indicator,
 * toasts the server's msg and closes the screen only when success is "true".
 */
package com.jalmeto.tust.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.utils.CardUtils;
import com.jalmeto.tust.utils.Loading;
import com.jalmeto.tust.utils.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CardLossActivity extends AppCompatActivity {
    public static final String TAG = "CardLossActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.et_passwrod)
    EditText etPwd;
    @Bind(R.id.btn_yes)
    Button btnYes;

    private String account = "";
    private String name = "";
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_loss);
        // Must run after setContentView and before the helpers below, since each of them touches
        // the bound fields.
        ButterKnife.bind(this);

        setupToolbar();
        getIntentDatas();
        clickBtn();
    }

    private void setupToolbar() {
        mToolbar.setTitle("校园卡挂失");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Reads the extras name, cardno and status; account keeps the card number for the URL built in
     * clickBtn, and the status is shown with a label prefixed to it.
     */
    private void getIntentDatas() {
        name = getIntent().getStringExtra("name");
        account = getIntent().getStringExtra("cardno");
        status = "卡状态："+ getIntent().getStringExtra("status");

        tvName.setText(name);
        tvInfo.setText(status);
    }

    private void clickBtn() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected here; the password is read again when the URL is
                // built.
                if(etPwd.getText().toString().length() > 0){
                    String url = "http://iecard.tust.edu.cn:8070/Api/Card/SetCardLost?smsCode=&iPlanetDirectoryPro="
                            + CardUtils.getToken(CardLossActivity.this)
                            + "&password=" + etPwd.getText().toString()
                            + "&cardno=" + account
                            + "&schoolCode=tust";

                    // The indicator is shown before the task starts and hidden only in
                    // onPostExecute, so each click that passes the check opens one request.
                    Loading.show(CardLossActivity.this);
                    new LossAsyncTask().execute(url);
                }else{
                    toast("密码不能为空");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setupToolbar closes this activity.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String s){
        Toast.makeText(CardLossActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * doInBackground makes the blocking network call off the main thread; onPostExecute runs on
     * the main thread, so it can change views and show toasts.
     */
    class LossAsyncTask extends AsyncTask<String, Void, String>{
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
                // A reply that is not JSON, or lacks success or msg, ends in the catch and shows
                // the generic network-error toast; for example success "true" toasts msg and
                // finishes, while "false" toasts msg and leaves the form open for another try.
                jsonObject = new JSONObject(s);
                String result = jsonObject.getString("success");
                String msg = jsonObject.getString("msg");
                toast(msg);

                if(result.equals("true")){
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                toast("网络错误，请稍后重试");
            }
        }
    }
}
