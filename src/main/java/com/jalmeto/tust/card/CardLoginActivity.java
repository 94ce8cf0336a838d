/*
 * Signs the user in to the card service and stores the session. A tap on the login button checks
 * that both fields are non-empty, shows a loading indicator, transforms the password and runs
 * LoginAsycnTask with a URL carrying the account and the transformed password. The result goes to
 * setupLoginSuccess. It hides the indicator and, on success, saves account, transformed password
 * and the token from msg into the "card" preferences, then opens CardActivity and closes this
 * screen.
 */
package com.jalmeto.tust.card;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.utils.AryConversion;
import com.jalmeto.tust.utils.Des;
import com.jalmeto.tust.utils.Loading;
import com.jalmeto.tust.utils.NetRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CardLoginActivity extends AppCompatActivity {
    public static final String TAG = CardLoginActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_pwd)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;

    /**
     * Set just before the request. password holds the encrypted hex form, which is also what
     * saveInfoData stores, not the typed text.
     */
    private String account, password;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Session token taken from the msg field of a successful login response.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_login);
        ButterKnife.bind(CardLoginActivity.this);
        setupToolbar();
        initUserDatas();
        setupBtnClick();
    }

    /**
     * 设置ToolBar
     */
    private void setupToolbar() {
        mToolbar.setTitle("一卡通登录");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initUserDatas() {
        // Private preferences file named "card"; saveInfoData writes its account, pwd and token
        // keys through the editor created here.
        preferences = getSharedPreferences("card", MODE_PRIVATE);
        editor = preferences.edit();
    }

    private void saveInfoData() {
        editor.putString("account", account);
        editor.putString("pwd", password);
        editor.putString("token", token);
        // commit writes synchronously, so the values are persisted before CardActivity is started.
        editor.commit();
    }

    private void setupBtnClick() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupBtnClickInfo();
            }
        });
    }

    private void setupBtnClickInfo() {
        // Only empty input is rejected; text made of spaces passes both checks.
        if (etAccount.getText().toString().length() <= 0) {
            toast("请输入学工号");
        } else if (etPassword.getText().toString().length() <= 0) {
            toast("请输入密码");
        } else {
            // The indicator is hidden only in setupLoginSuccess, once a response has been handled.
            Loading.show(CardLoginActivity.this);
            try {
                account = etAccount.getText().toString();
                // The order of steps matters. The typed password is URL-encoded as UTF-8,
                // encrypted with Des, converted to hex and uppercased, and that string is both
                // sent and stored.
                password = AryConversion.binary2Hex(Des.encrypt(URLEncoder.encode(etPassword.getText().toString(),
                        "utf-8"), "YOUR_KEY")).toUpperCase();

                String url = "http://iecard.tust.edu.cn:8070/Api/Account/SignInAndGetUserPlus?simCode=null&password="
                        + password
                        + "&clientType=Android&signType=SynSno&clientMark=null&phone=null&weixinhao=&account=" + account
                        + "&cardimsi=null&schoolCode=tust";
                new LoginAsycnTask().execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread from onPostExecute. Loading is hidden first so the indicator
     * disappears on every outcome, including a parse error.
     */
    private void setupLoginSuccess(String result) {
        Loading.hide();
        try {
            JSONObject object = new JSONObject(result);
            String success = object.getString("success");
            if (success.equals("true")) {
                // On success the msg field carries the token rather than a message.
                token = object.getString("msg");
                saveInfoData();
                toast("登录成功");
                Intent intent = new Intent(CardLoginActivity.this, CardActivity.class);
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so going back from
                // CardActivity does not return here.
                finish();
            } else {
                String info = object.getString("msg");
                toast(info);
            }
        } catch (JSONException j) {
            j.printStackTrace();
            toast("网络错误，请稍后重试");
        }
    }

    /**
     * Opens a POST connection with a 10-second connect timeout and a 5-second read timeout, and
     * returns the body from readStream only when the status is 200. Any other status, or a URL or
     * I/O error, yields an empty string, and the finally block disconnects whenever a connection
     * was opened.
     */
    private String requestData(String url) {  //  POST表单提交
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setDoOutput(true);
            if (conn.getResponseCode() != 200) {   //  判断是否返回连接成功
                return "";
            } else {
                InputStream is = conn.getInputStream();
                return readStream(is);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return "";
    }

    /**
     * Lines are joined without their line breaks, e.g. "a\nb" becomes "ab". On a read error,
     * whatever was read so far is returned.
     */
    private String readStream(InputStream is) {   //  把返回的数据流转换为String字符串
        String result = "";
        try {
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String str = "";
            while ((str = br.readLine()) != null) {
                result += str;
            }
        } catch (UnsupportedEncodingException un) {
            un.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return result;
    }

    private void toast(String str) {
        Toast.makeText(CardLoginActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    class LoginAsycnTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs NetRequest off the UI thread; onPostExecute hands its result straight to
            // setupLoginSuccess.
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            setupLoginSuccess(result);
        }
    }
}
