package com.jalmeto.tust.play.datas;

import java.io.Serializable;

/**
 * The file handed to DownloadService with ACTION_START (extra "fileInfo"); url already carries
 * the cloud disk token.
 */
public class FileInfo implements Serializable {
    private String id;
    private String url;
    private String name;
    /**
     * Total size in bytes.
     */
    private long length;
    /**
     * Bytes already downloaded, taken from the queue row.
     */
    private long finished;

    public FileInfo(String id, String url, String name, long length, long finished) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.length = length;
        this.finished = finished;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getFinished() {
        return finished;
    }
}
