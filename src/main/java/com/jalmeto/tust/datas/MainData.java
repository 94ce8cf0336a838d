package com.jalmeto.tust.datas;

import cn.bmob.v3.BmobObject;

/**
 * A row of the Bmob table "MainData": one post of the home feed. url is the news page that
 * newscontent.php renders.
 */
public class MainData extends BmobObject {
    /**
     * These fields are read-only here; the creation time shown in the feed is inherited from
     * BmobObject.
     */
    private String title;
    private String summary;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }
}
