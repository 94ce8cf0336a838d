/*
 * Signs a user in to the pan.tust.edu.cn cloud drive. A button click checks that both fields are
 * non-empty, builds a sign-in URL with the account and password URL-encoded, shows the loading
 * indicator and runs LoginAsycnTask. The task's result reaches getJsonData on the UI thread.
 * There, an "id" of "401" is reported as a wrong login; any other id stores the account, password,
 * id, user_id and token in the "pan" preferences and opens PanActivity. getJsonData hides the
 * loading indicator on each of its three paths.
 */
package com.jalmeto.tust.pan;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;
import com.jalmeto.tust.utils.Loading;
import com.jalmeto.tust.utils.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录pan.tust界面
 */

public class PanLoginActivity extends AppCompatActivity{
    public static final String TAG = PanLoginActivity.class.getSimpleName();

    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.et_account) EditText etAccount;
    @Bind(R.id.et_pwd) EditText etPassword;
    @Bind(R.id.btn_login) Button btnLogin;

    /**
     * Opened in initUserDatas; the single editor is reused by saveInfoData, so initUserDatas must
     * run before any save.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String account;
    private String password;

    /**
     * Filled from the sign-in response in getJsonData and written out by saveInfoData; id doubles
     * as the error marker "401".
     */
    private String id;
    private String userId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan_login);
        // Must come before the setup calls, since they dereference the bound views.
        ButterKnife.bind(this);

        setupToolbar();
        initUserDatas();
        setupBtnClick();
    }

    private void setupToolbar(){
        mToolbar.setTitle("云盘登录");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void initUserDatas(){
        preferences = getSharedPreferences("pan", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Reads the text fields again at save time and writes them under "account" and "pwd". It
     * relies on getJsonData having set token, id and userId first; otherwise those keys get null.
     */
    private void saveInfoData(){
        account = etAccount.getText().toString();
        password = etPassword.getText().toString();

        editor.putString("account",account);
        editor.putString("pwd",password);
        editor.putString("token", token);
        editor.putString("id", id);
        editor.putString("userId", userId);

        // commit writes synchronously, so the values are stored before PanActivity is started.
        editor.commit();
    }

    private void setupBtnClick(){
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupClickContent();
            }
        });
    }

    private void setupClickContent(){
        // Account is checked first, so with both fields blank only the username prompt appears;
        // there is no trim, so a space-only entry passes.
        if(etAccount.getText().toString().length() > 0){
            if(etPassword.getText().toString().length() > 0){
                Loading.show(this);
                try {
                    // Both values are UTF-8 URL-encoded, e.g. "a b&c" becomes "a+b%26c", so they
                    // cannot break the query string; the request itself is sent through
                    // NetRequest.postRequest.
                    String url = "http://pan.tust.edu.cn/v1/auth/sign_in?link_name=web&link_device=web&username="
                            + URLEncoder.encode(etAccount.getText().toString(), "utf-8")
                            + "&password=" + URLEncoder.encode(etPassword.getText().toString(), "utf-8")
                            + "&locale=zh_CN";
                    new LoginAsycnTask().execute(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else{
                toast("请输入密码");
            }
        }
        else{
            toast("请输入用户名");
        }
    }
    /**
     * Runs on the UI thread from onPostExecute. getString throws JSONException for a missing key,
     * so a non-401 reply lacking "user_id" or "token" falls into the network-error branch.
     */
    private void getJsonData(String methodResult) {
        try {
            JSONObject jsonObject = new JSONObject(methodResult);
            id = jsonObject.getString("id");
            // Only the exact string "401" counts as bad credentials; every other id value is
            // treated as a successful sign-in.
            if (id.equals("401")) {
                Loading.hide();
                toast("账号或密码错误，请重新登录");
            } else {
                userId = jsonObject.getString("user_id");
                token = jsonObject.getString("token");

                saveInfoData();
                Loading.hide();
                toast("登录成功");
                Intent intent = new Intent(this, PanActivity.class);
                startActivity(intent);
                // Closing the login screen keeps Back in PanActivity from returning here.
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Loading.hide();
            toast("网络错误，请稍后重试");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow simply closes the screen; the event still goes to super afterwards.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Performs the network call off the UI thread; params[0] is the full sign-in URL built in
     * setupClickContent.
     */
    class LoginAsycnTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            return NetRequest.postRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            getJsonData(s);
        }
    }
}
