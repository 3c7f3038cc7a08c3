// Stand-in for Vungle's AdConfig: no ad ever plays, so the settings are not kept.
package com.vungle.publisher;

public class AdConfig {
    AdConfig() {
    }

    public void setSoundEnabled(boolean enabled) {
    }

    public void setOrientation(Orientation orientation) {
    }
}
