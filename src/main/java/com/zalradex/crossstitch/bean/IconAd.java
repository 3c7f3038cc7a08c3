package com.zalradex.crossstitch.bean;

/**
 * A cross-promotion icon ad: the promoted app's package and its weight in the ordering.
 */
public class IconAd {
    private String pkg;
    /**
     * Stored as given. Nothing here checks its sign or range.
     */
    private int weight;

    public IconAd(String pkg, int weight) {
        this.pkg = pkg;
        this.weight = weight;
    }

    public String getPkg() {
        return pkg;
    }

    public int getWeight() {
        return weight;
    }
}
