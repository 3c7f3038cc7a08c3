/*
 * greenDAO entity that stores one invite code beside its database row id.
 */
package com.zalradex.crossstitch.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An invite link, looked up by its uid (the invite code).
 */
@Entity
public class InviteLink {
    /**
     * Stays null until the row is inserted.
     */
    @Id
    private Long id;
    private String uid;

    public InviteLink(Long id, String uid) {
        this.id = id;
        this.uid = uid;
    }

    public InviteLink() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
