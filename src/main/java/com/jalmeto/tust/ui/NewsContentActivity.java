package com.jalmeto.tust.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;

/**
 * Shows one post of the home feed (extra "url", the newscontent.php page). The other screens that
 * show the page at their "url" extra differ from it only in their title.
 */
public class NewsContentActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.webview)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        ButterKnife.bind(this);
        setupToolbar();
        // Links open inside this page instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The address comes only from the "url" extra and is loaded as given.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setupToolbar() {
        mToolbar.setTitle(pageTitle());
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Subclasses override only this. It is read in setupToolbar during onCreate.
     */
    protected String pageTitle() {
        return "新闻详情";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
