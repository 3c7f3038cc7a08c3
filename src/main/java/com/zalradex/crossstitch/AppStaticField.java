package com.zalradex.crossstitch;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime state shared by the screens. util.Init loads it at start-up.
 */
public class AppStaticField {
    /** Localised category names by uniqueid: "def" plus a name, or a map by country, per language. */
    public static Map<Integer, Map<String, Object>> category = new HashMap<>();
    /** Localised group names by uniqueid, in the same shape as category. */
    public static Map<Integer, Map<String, Object>> group = new HashMap<>();
    /** Lower-case language code of the current locale. */
    public static String language = null;
    /** Upper-case country code of the current locale. */
    public static String country = null;
    /** Local day number of the last daily bonus. */
    public static int sign_date = 0;
    /** Days signed in a row. */
    public static int sign_times = 0;
    public static boolean show_login_tip = false;
    /** When set, the rate prompt is shown once. */
    public static boolean rate = false;
    /** The tips tutorial is shown before the first stitching. */
    public static boolean first_tip = true;
}
