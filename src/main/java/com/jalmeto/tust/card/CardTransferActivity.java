/*
 * Lets the user transfer an amount to one of two targets after confirming it. onCreate binds the
 * views, loads a prompt text from the server in the background and sets up two click paths. The
 * card row opens a picker dialog that writes the chosen target's label into tvCard and sets
 * isSelectedCard. The confirm button checks the amount and password, shows a confirmation dialog
 * and, on yes, sends the transfer. Both requests run in AsyncTasks whose onPostExecute updates
 * views on the main thread, and a successful transfer opens CardSearchActivity and closes this
 * screen.
 */
package com.jalmeto.tust.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 校园卡转账
 */
public class CardTransferActivity extends AppCompatActivity {

    public static final String TAG = "CardTransferActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.et_money)
    EditText etMoney;
    @Bind(R.id.lin_card)
    LinearLayout linCard;
    @Bind(R.id.tv_card)
    TextView tvCard;
    @Bind(R.id.et_passwrod)
    EditText etPwd;
    @Bind(R.id.tv_prompt)
    TextView tvPrompt;
    @Bind(R.id.btn_yes)
    Button btnYes;


    /**
     * Both dialogs and their views are rebuilt each time they open, so these fields refer to the
     * most recently shown instance.
     */
    private Dialog dialog;
    private View dialogView;
    private TextView tvDialogCard, tvAccount;
    private Dialog dialogCharge;
    private View dialogChargeView;
    private TextView tvInfo, tvNo, tvYes;

    /**
     * Selects the toaccount value in getDatas; it starts true, so a transfer sent without using
     * the picker goes to the card target.
     */
    private boolean isSelectedCard = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_transfer);
        ButterKnife.bind(this);

        setupToolbar();

        // The prompt loads asynchronously, so tvPrompt keeps its layout text until a response with
        // success "true" arrives.
        getPromptInfo();

        clickSelectedCard();

        clickBtnYes();
    }

    private void setupToolbar() {
        mToolbar.setTitle("转账充值");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void getPromptInfo() {
        String url = "http://iecard.tust.edu.cn:8070/Api/Card/GetTransferInfo?iPlanetDirectoryPro="
                + CardUtils.getToken(this) +
                "&schoolCode=tust";
        new PromptAsyncTask().execute(url);
    }

    private void clickSelectedCard() {
        linCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        // A fresh view and dialog are built on each tap and replace the previous ones, and the
        // option views are looked up in that new view before their listeners are set.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_card_transfer, null);
        dialog = new Dialog(this, R.style.dialogDate);
        dialog.setContentView(dialogView);
        dialog.show();
        tvDialogCard = ButterKnife.findById(dialogView, R.id.tv_card);
        tvAccount = ButterKnife.findById(dialogView, R.id.tv_account);

        setupClickWithDialog();

    }

    private void setupClickWithDialog() {
        tvDialogCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an option copies its label into tvCard, which the confirmation text
                // later shows, and records the choice that getDatas turns into the toaccount
                // value.
                isSelectedCard = true;
                tvCard.setText(tvDialogCard.getText().toString());
                dialog.dismiss();
            }
        });

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectedCard = false;
                tvCard.setText(tvAccount.getText().toString());
                dialog.dismiss();
            }
        });
    }

    private void clickBtnYes() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChargeDialog();
            }
        });
    }

    private void showChargeDialog() {
        // Only emptiness is checked, so any non-empty amount, for example "0", reaches the
        // confirmation dialog.
        if (etMoney.getText().toString().length() <= 0) {
            toast("请输入转账金额");
        } else if (etPwd.getText().toString().length() <= 0) {
            toast("请输入密码");
        } else {
            dialogChargeView = LayoutInflater.from(this).inflate(R.layout.dialog_card_transfer_charge, null);
            dialogCharge = new Dialog(this, R.style.dialogDate);
            dialogCharge.setContentView(dialogChargeView);
            tvInfo = ButterKnife.findById(dialogChargeView, R.id.tv_info);
            tvNo = ButterKnife.findById(dialogChargeView, R.id.tv_no);
            tvYes = ButterKnife.findById(dialogChargeView, R.id.tv_yes);
            dialogCharge.show();
            // With tvCard showing the card option and an amount of 50, this asks the user to
            // confirm transferring 50 yuan to that target.
            tvInfo.setText("您确认给" + tvCard.getText().toString() + "转账" + etMoney.getText().toString() + "元吗？");
            clickChargeDialog();
        }
    }

    private void clickChargeDialog() {
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCharge.dismiss();
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the loader is shown, but onPostExecute runs on the
                // main thread only after this handler returns, so Loading.show happens before the
                // Loading.hide in TransferAsyncTask.
                getDatas();
                dialogCharge.dismiss();
                Loading.show(CardTransferActivity.this);
            }
        });
    }

    private void getDatas() {
        String url;
        // The two URLs differ only in toaccount; amount and password are encoded, while the token
        // and fixed parameters are appended as they are.
        if (isSelectedCard) {
            url = "http://iecard.tust.edu.cn:8070/Api/Card/BankTransfer?smsCode=" +
                    "&amount=" + encode(etMoney.getText().toString()) +
                    "&password=" + encode(etPwd.getText().toString()) +
                    "&clientType=Android&fromaccount=null&bankpass=&bankno=&transferType=null&iPlanetDirectoryPro="
                    + CardUtils.getToken(this) +
                    "&toaccount=card&schoolCode=tust";
        } else {
            url = "http://iecard.tust.edu.cn:8070/Api/Card/BankTransfer?smsCode=" +
                    "&amount=" + encode(etMoney.getText().toString()) +
                    "&password=" + encode(etPwd.getText().toString()) +
                    "&clientType=Android&fromaccount=null&bankpass=&bankno=&transferType=null&iPlanetDirectoryPro="
                    + CardUtils.getToken(this) +
                    "&toaccount=000&schoolCode=tust";
        }
        new TransferAsyncTask().execute(url);
    }

    // user input must not be able to add or alter query parameters
    private static String encode(String value) {
        // For example "1 0&x=y" becomes "1+0%26x%3Dy"; the catch would return the raw value, but
        // every Java platform must support UTF-8, so it is not reached.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in setupToolbar; tapping it closes the screen, and
        // the item is still passed to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toast(String msg) {
        Toast.makeText(CardTransferActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * doInBackground sends the URL through NetRequest.postRequest off the main thread, and
     * onPostExecute runs back on the main thread, where it may touch views.
     */
    class PromptAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObject = new JSONObject(s);
                // Other success values leave tvPrompt unchanged, and JSON errors are only logged.
                // The replace turns "A；B" into "A。\n\nB", so each clause starts its own paragraph.
                if (jsonObject.getString("success").equals("true")) {
                    JSONObject jsonOBJ = jsonObject.getJSONObject("obj");
                    String prompt = jsonOBJ.getString("Prompt");
                    prompt = prompt.replace("；", "。\n\n");
                    tvPrompt.setText(prompt + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class TransferAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return NetRequest.postRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loader is hidden before parsing so that it goes away on every path, including a
            // JSON error.
            Loading.hide();

            try {
                JSONObject jsonObject = new JSONObject(s);

                // The server message is shown on success and failure alike, with line breaks
                // removed.
                String msg = jsonObject.getString("msg").replace("\n", "");
                toast(msg);

                // On success the screen is replaced by CardSearchActivity with "selected" set to
                // "today"; on failure the user stays here with the inputs kept.
                if (jsonObject.getString("success").equals("true")) {
                    Intent intent = new Intent(CardTransferActivity.this, CardSearchActivity.class);
                    intent.putExtra("selected", "today");
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error shows a generic network error message in place of the server's.
                toast("网络错误，请稍后重试");
            }
        }
    }
}
