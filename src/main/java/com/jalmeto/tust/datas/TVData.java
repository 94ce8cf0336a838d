package com.jalmeto.tust.datas;

import java.io.Serializable;

/**
 * One TV channel cell: its stream address and its logo.
 */
public class TVData implements Serializable {
    /**
     * Serializable, so a cell's data can be placed in an Intent or Bundle extra.
     */
    private String url;
    /**
     * img is a drawable resource id for the channel's logo.
     */
    private int img;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
