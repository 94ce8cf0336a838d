/*
 * Pairs a compus string with a list of ClassRoomContent entries; the getter returns the stored
 * list itself, and the setter keeps the list passed in.
 */
package com.jalmeto.tust.datas;

import java.util.ArrayList;

public class ClassRoom {
    private String compus;
    private ArrayList<ClassRoomContent> content;

    public String getCompus() {
        return compus;
    }

    public void setCompus(String compus) {
        this.compus = compus;
    }

    public ArrayList<ClassRoomContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<ClassRoomContent> content) {
        this.content = content;
    }
}
