/*
 * Shows the help page: the layout is set, views are bound, and the toolbar gets its title and an
 * up arrow that closes the screen.
 */
package com.jalmeto.tust.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeto.tust.R;

/**
 * Help小站: what each shortcut of the home screen does (text in strings_school.xml).
 */
public class HelpActivity extends AppCompatActivity {
    public static final String TAG = "HelpActivity";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding has to happen before setupToolbar, since mToolbar is null until then.
        ButterKnife.bind(this);
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setTitle("Help小站");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; other items fall through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
