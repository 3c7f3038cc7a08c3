/*
 * greenDAO entity for one queued download: the url to fetch and the id of the group or work it
 * belongs to.
 */
package com.zalradex.crossstitch.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A pending download; isGroup tells whether taskId names a group (1) or a work (0).
 */
@Entity
public class DownloadTask {
    /**
     * A null id on insert lets the database assign the row id.
     */
    @Id
    private Long id;
    private String url;
    private long taskId;
    private int isGroup;

    public DownloadTask(Long id, String url, long taskId, int isGroup) {
        this.id = id;
        this.url = url;
        this.taskId = taskId;
        this.isGroup = isGroup;
    }

    public DownloadTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns an int rather than a boolean, so callers compare it with 1 for a group or 0 for a
     * work.
     */
    public int isGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }
}
