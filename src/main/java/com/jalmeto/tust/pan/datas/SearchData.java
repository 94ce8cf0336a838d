/*
 * Plain holder for one search result. Only id, name, intro and the isClick flag can be read back;
 * rootId, type and createdAt have setters but no getters, so they are stored and not exposed.
 */
package com.jalmeto.tust.pan.datas;

/**
 * A group found by the group search; isClick marks a join request sent from this list.
 */
public class SearchData {

    private String id;
    private String rootId;
    private String name;
    private String intro;
    private String type;
    private String createdAt;
    /**
     * Starts false, so a new result counts as not yet requested until setIsClick(true).
     */
    private boolean isClick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }
}
