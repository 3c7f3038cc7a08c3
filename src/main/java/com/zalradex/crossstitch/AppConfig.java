package com.zalradex.crossstitch;

/**
 * App-wide settings. util.Init loads them from preferences and the app's configuration; the
 * values here are the defaults before it runs.
 */
public class AppConfig {
    /**
     * Compared with the package name to check that the app is the one built for it.
     */
    public static String packageName = "com.zalradex.crossstitch";
    /** When set, MainActivity shows the invitee dialog once and clears it. */
    public static boolean isDebugBuild = false;
    /**
     * Together with vip_user, decides whether ads are shown.
     */
    public static boolean subscribe_user = false;
    public static boolean vip_user = false;
    /** Whether subscriptions are offered in the dialogs. */
    public static boolean show_subscribe = false;
    /**
     * Checked right after Init.initGiftConfig runs; while false, the coin store hides its gift
     * row.
     */
    public static boolean gift_show = false;
    public static String gift_sku = null;
    public static int gift_coins = 0;
    public static int gift_imports = 0;
    public static int gift_clears = 0;
    public static int invitee_coins = 0;
    public static int inviter_coins = 0;
    /** Height in px of the bottom banner space. */
    public static int adv_height = 0;
}
