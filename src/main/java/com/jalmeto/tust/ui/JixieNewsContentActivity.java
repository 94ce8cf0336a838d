package com.jalmeto.tust.ui;

/**
 * 学院新闻: shows the page at the "url" extra.
 */
public class JixieNewsContentActivity extends NewsContentActivity {
    @Override
    protected String pageTitle() {
        // Only the toolbar title differs from NewsContentActivity.
        return "学院新闻";
    }
}
