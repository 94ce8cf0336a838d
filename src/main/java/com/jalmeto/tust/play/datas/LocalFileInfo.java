/*
 * Plain holder for one file of the download folder: its path, name, size in bytes and a type code.
 * TYPE_OTHER and TYPE_VIDEO name the type codes; a new object's type is 0, which equals
 * TYPE_OTHER.
 */
package com.jalmeto.tust.play.datas;

/**
 * A file of the download folder, as FileManager lists it.
 */
public class LocalFileInfo {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_VIDEO = 1;

    private int type;
    private String path;
    private String name;
    private long size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
