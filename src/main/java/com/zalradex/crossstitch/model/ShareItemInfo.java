package com.zalradex.crossstitch.model;

import android.graphics.drawable.Drawable;

/**
 * One app that can take a shared picture: its icon and label, and the activity to send to.
 */
public class ShareItemInfo {
    private Drawable icon;
    private String label;
    /**
     * packageName and targetActivity together name the component the share is sent to; icon and
     * label only show the choice.
     */
    private String packageName;
    private String targetActivity;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(String targetActivity) {
        this.targetActivity = targetActivity;
    }
}
