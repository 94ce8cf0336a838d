/*
 * Fixed row of a title, a subtitle and a flag read through getIsRed; the constructor sets all
 * three and no setters exist.
 */
package com.jalmeto.tust.datas;

public class CardInfoList {

    private String title;
    private String subtitle;
    private boolean isRed;

    public CardInfoList(String title, String subtitle, boolean isRed) {
        this.title = title;
        this.subtitle = subtitle;
        this.isRed = isRed;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean getIsRed() {
        return isRed;
    }
}
