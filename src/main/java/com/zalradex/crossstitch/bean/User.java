/*
 * Carries a display name and a photo URL, neither checked for null; any field added must also be
 * serializable, or putting the object in an Intent extra fails.
 */
package com.zalradex.crossstitch.bean;

import java.io.Serializable;

/**
 * The signed-in account as sent in an Intent extra.
 */
public class User implements Serializable {
    private String displayName;
    private String photoUrl;

    public User(String displayName, String photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
