/*
 * Plain holder for one group's properties; PandAdapter reads only its name. id can be set but has
 * no getter, and isActivated is kept as a string, not a boolean.
 */
package com.jalmeto.tust.pan.datas;

/**
 * A group of the signed-in user, one row of the groups list.
 */
public class PanData {

    private String id;
    private String rootId;
    private String name;
    private String isActivated;

    public void setId(String id) {
        this.id = id;
    }

    public String getRootId() {
        return rootId;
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

    public String getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(String isActivated) {
        this.isActivated = isActivated;
    }
}
