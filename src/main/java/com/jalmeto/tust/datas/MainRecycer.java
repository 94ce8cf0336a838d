package com.jalmeto.tust.datas;

/**
 * One shortcut cell of a grid: an icon and its label.
 */
public class MainRecycer {
    /**
     * img holds a drawable resource id, which is passed to setImageResource.
     */
    private int img;
    private String text;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
