package com.jalmeto.tust.ui;

/**
 * 科大公告: the university's notices, paged like the college notices (jixieNoticeFragment); the same
 * screen as NewsActivity on the notice list.
 */
public class NoticeActivity extends NewsActivity {
    /**
     * The fields are set in the constructor so they are in place before NewsActivity.onCreate
     * reads them.
     */
    public NoticeActivity() {
        newsUrl = "http://203.0.113.10/tust/notice.php?page=";
        title = "科大公告";
    }
}
