/*
 * Lets the user change the query password of a card. onCreate binds the views, sets up the
 * toolbar, then reads the card number, holder name and card status from the launching Intent and
 * shows the latter two. Pressing the confirm button validates the three password fields, builds a
 * request with the old and new passwords, the card number and a token from CardUtils, shows the
 * Loading indicator and sends it on an AsyncTask. The reply's msg is shown as a toast, and the
 * screen closes only when the server reports success.
 */
package com.jalmeto.tust.card;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class CardPwdActivity extends AppCompatActivity {

    public static final String TAG = "CardInfoActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_info)
    TextView tvInfo;
    @Bind(R.id.et_old_pwd)
    EditText etOldPwd;
    @Bind(R.id.et_new_pwd)
    EditText etNewPwd;
    @Bind(R.id.et_yes_pwd)
    EditText etYesPwd;
    @Bind(R.id.btn_yes)
    Button btnYes;

    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;

    /**
     * From the launching Intent's cardno extra and sent with the request; null when the extra is
     * absent.
     */
    private String cardNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pwd);

        // Must precede setupToolbar and init, which both use the bound views.
        ButterKnife.bind(this);

        setupToolbar();
        init();
    }

    private void setupToolbar() {
        mToolbar.setTitle("修改密码");

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void init() {
        preferences = getSharedPreferences("card", MODE_PRIVATE);
        editor = preferences.edit();

        cardNo = getIntent().getStringExtra("cardno");
        String name = getIntent().getStringExtra("name");
        String status = getIntent().getStringExtra("status");

        tvName.setText(name);
        tvInfo.setText("卡状态：" + status);

        clickBtn();
    }

    private void clickBtn() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks run in order and only the first failure is reported: each field
                // non-empty, then all three exactly six characters, then new and confirmation
                // equal. For example old 123456, new 12345 and confirm 12345 pass the empty checks
                // but fail the length check and get the six-character message.
                if (etOldPwd.getText().length() <= 0) {
                    toast("请输入查询密码");
                } else if (etNewPwd.getText().length() <= 0) {
                    toast("请输入新密码");
                } else if (etYesPwd.getText().length() <= 0) {
                    toast("请输入确认密码");
                } else if (etOldPwd.getText().length() == 6
                        && etNewPwd.getText().length() == 6
                        && etYesPwd.getText().length() == 6) {
                    if (!etNewPwd.getText().toString().equals(etYesPwd.getText().toString())) {
                        toast("两次密码输入不正确");
                    } else {
                        // Both passwords, the card number and the token go straight into the query
                        // string; smsCode is sent empty.
                        String url = "http://iecard.tust.edu.cn:8070/Api/Card/ChangeQueryPwd?newpwd="
                                + etNewPwd.getText().toString()
                                + "&iPlanetDirectoryPro=" + CardUtils.getToken(CardPwdActivity.this)
                                + "&cardno=" + cardNo
                                + "&smsCode=&oldpwd=" + etOldPwd.getText().toString()
                                + "&schoolCode=tust";
                        // The indicator stays up until onPostExecute hides it.
                        Loading.show(CardPwdActivity.this);
                        new PwdAsyncTask().execute(url);
                    }
                } else {
                    toast("密码必须为六位");
                }
            }
        });
    }

    private void saveInfoData() {
        editor.putString("pwd", etNewPwd.getText().toString());
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen; super still receives the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    class PwdAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread and returns the raw response text for onPostExecute.
         */
        @Override protected String doInBackground(String... params) {
            return NetRequest.postRequest(params[0]);
        }

        @Override protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, s);
            // Hidden before parsing so the indicator goes away on both the reply path and the
            // JSON-error path.
            Loading.hide();
            try {
                JSONObject jsonObject = new JSONObject(s);
                String success = jsonObject.getString("success");
                String msg = jsonObject.getString("msg");
                // The server's msg is shown whatever success says, so a rejected change reports
                // the server's own reason.
                toast(msg);
                // Only the exact string true closes the screen; otherwise the user stays to
                // correct the input.
                if (success.equals("true")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks success or msg gets the fixed network-error
                // message instead.
                toast("网络错误，请稍后重试");
            }
        }
    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
