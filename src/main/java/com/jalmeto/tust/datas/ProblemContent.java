/*
 * One notice with its ID, title and creation time, filled by Gson. ProblemAdapter shows the title
 * and time.
 */
package com.jalmeto.tust.datas;

/**
 * One notice of SynNotice/GetContents (Gson; field names are the server's keys).
 */
public class ProblemContent {

    /**
     * Capitalised names match the JSON keys that Gson maps by field name.
     */
    private String ID;
    private String Title;
    private String CreateTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
