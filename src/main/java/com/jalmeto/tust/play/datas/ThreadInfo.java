package com.jalmeto.tust.play.datas;

/**
 * One file of the download queue: a row of the download database plus what the list shows while
 * it downloads (progress in percent, total size, speed).
 */
public class ThreadInfo {
    private String id;
    private String url;
    private String name;
    private long finished;  // bytes already downloaded
    private long end;       // total bytes, once known
    private int progress;   // 0-100
    /**
     * At 256000 bytes per update the rate is 512000 bytes per second.
     */
    private long speed;     // bytes per update (every 500 ms)

    /**
     * Filled through setters. Only id, url, name and finished are stored in the database; end,
     * progress and speed read back as 0.
     */
    public ThreadInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "ThreadInfo{id=" + id + ", url=" + url + ", name=" + name + ", finished=" + finished
                + ", end=" + end + ", progress=" + progress + ", speed=" + speed + "}";
    }
}
