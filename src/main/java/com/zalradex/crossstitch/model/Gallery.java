package com.zalradex.crossstitch.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A finished picture in the gallery, keyed by the work's uniqueid; shared is 1 once it was shared.
 */
@Entity
public class Gallery {
    @Id
    private Long id;
    /**
     * The work's uniqueid, not a row id; id above is only the entity's key.
     */
    private long uniqueid;
    /**
     * An int flag rather than a boolean, as the table stores it.
     */
    private int shared;

    public Gallery(Long id, long uniqueid, int shared) {
        this.id = id;
        this.uniqueid = uniqueid;
        this.shared = shared;
    }

    public Gallery() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(long uniqueid) {
        this.uniqueid = uniqueid;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }
}
