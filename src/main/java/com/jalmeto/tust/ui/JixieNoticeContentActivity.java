package com.jalmeto.tust.ui;

/**
 * 学院公告: shows the page at the "url" extra.
 */
public class JixieNoticeContentActivity extends NewsContentActivity {
    @Override
    protected String pageTitle() {
        // Only the toolbar title differs from NewsContentActivity.
        return "学院公告";
    }
}
