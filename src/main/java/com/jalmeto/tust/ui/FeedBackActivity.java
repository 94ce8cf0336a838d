/*
 * Shows the feedback form. Once the views are bound and the toolbar is set up, the send button's
 * handler checks the trimmed text and opens a mail intent, with the subject and body already
 * filled in, for the user to send.
 */
package com.jalmeto.tust.ui;

import android.content.Intent;
import android.net.Uri;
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

/**
 * 意见反馈: a text form; the text is handed to a mail app addressed to the feedback mailbox.
 */
public class FeedBackActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_feedback)
    EditText etFeedback;
    @Bind(R.id.btn_send)
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must come before setupToolbar and the listener setup, since the fields stay null until
        // bound.
        ButterKnife.bind(this);
        setupToolbar();
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void setupToolbar() {
        mToolbar.setTitle("意见反馈");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void sendFeedback() {
        String content = etFeedback.getText().toString().trim();
        // Text that is empty or all whitespace is refused with a toast, and no intent is sent.
        if (content.length() <= 0) {
            toast("请输入反馈内容");
            return;
        }
        // ACTION_SENDTO with a mailto: URI is only offered to mail apps; the address comes from
        // the feedback_mail string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.feedback_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(intent);
    }

    private void toast(String str) {
        Toast.makeText(FeedBackActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
