/*
 * Plain holder for two strings, a picture type and a picture path, each with its own getter and
 * setter.
 */
package com.jalmeto.tust.datas;

public class CardBanner {

    private String PicType;
    private String PicPath;

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String PicType) {
        this.PicType = PicType;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String PicPath) {
        this.PicPath = PicPath;
    }
}
