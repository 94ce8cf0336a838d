/*
 * Holds one entry of a folder listing as plain properties with no logic. PanActivity reads isDir,
 * icon, id, rootId and name from it to pick the entries it queues for download and to build each
 * download URL.
 */
package com.jalmeto.tust.pan.datas;

/**
 * A folder entry (directory or file) of a group's or the personal space's list.
 */
public class GroupData {

    private String id;
    /**
     * PanActivity combines rootId and id into a queued file's download URL.
     */
    private String rootId;
    private String path;
    private String name;
    private boolean isDir;
    /**
     * An icon of "video" marks the entries PanActivity queues; directories are skipped whatever
     * their icon.
     */
    private String icon;
    private String size;
    private String modiyDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setIsDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getModiyDate() {
        return modiyDate;
    }

    public void setModiyDate(String modiyDate) {
        this.modiyDate = modiyDate;
    }
}
