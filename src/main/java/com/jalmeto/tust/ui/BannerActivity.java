package com.jalmeto.tust.ui;

/**
 * Shows the page a home banner links to (extra "url").
 */
public class BannerActivity extends NewsContentActivity {
    @Override
    protected String pageTitle() {
        // Only the toolbar title differs from NewsContentActivity.
        return "科大头条";
    }
}
