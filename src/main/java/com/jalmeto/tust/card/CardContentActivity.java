package com.jalmeto.tust.card;

import com.jalmeto.tust.ui.NewsContentActivity;

/**
 * Shows one notice of the card system (extra "url", its detail page).
 */
public class CardContentActivity extends NewsContentActivity {
    /**
     * Only the page title differs from the parent's news page.
     */
    @Override
    protected String pageTitle() {
        return "问题详情";
    }
}
