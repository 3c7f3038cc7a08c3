/*
 * Loads saved flags and counters from shared preferences into the static AppStaticField and
 * AppConfig fields. It also loads the localized category and group names, makes sure the coin
 * balance is not negative, and on first run fills the database. Seeding stores the free group
 * first, then each category with its groups, and under every group one work per image name. Work
 * uniqueids run 1, 2, 3 and so on across the whole catalogue, in file order.
 */
package com.zalradex.crossstitch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalradex.crossstitch.AppConfig;
import com.zalradex.crossstitch.AppStaticField;
import com.zalradex.crossstitch.model.Category;
import com.zalradex.crossstitch.model.Group;
import com.zalradex.crossstitch.model.Work;
import com.zalradex.crossstitch.service.CategoryService;
import com.zalradex.crossstitch.service.GroupService;
import com.zalradex.crossstitch.service.WorkService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads what the app saved and its plain configuration, and seeds the picture catalogue on first run.
 * Every method may be called again; the catalogue is seeded only once.
 */
public class Init {

    /**
     * Asset holding a "free" array of image names and a "categories" array. Each category has a
     * uniqueid and groups, and each group has uniqueid, price, enable and a works array of image
     * names.
     */
    private static final String CATALOGUE = "catalogue.json";

    public static void initConfig(Context context) {
        AppStaticField.sign_date = SharedPreferencesUtil.getInt(context, "sign_date", 0);
        AppStaticField.sign_times = SharedPreferencesUtil.getInt(context, "sign_times", 0);
        AppStaticField.first_tip = SharedPreferencesUtil.getBoolean(context, "first_tip", true);
        AppConfig.subscribe_user = SharedPreferencesUtil.getBoolean(context, "subscribe_user", false);
        AppConfig.vip_user = SharedPreferencesUtil.getBoolean(context, "vip_user", false);
        initGiftConfig(context);

        // Same forms as LocaleChangeReceiver keeps them in.
        AppStaticField.language = Locale.getDefault().getLanguage().toLowerCase();
        AppStaticField.country = Locale.getDefault().getCountry().toUpperCase();
        // Names are read only when either map is still empty, so a repeated call keeps the maps it
        // already has. A JSON error is only logged.
        if (AppStaticField.category.isEmpty() || AppStaticField.group.isEmpty()) {
            try {
                JSONObject json = JsonUtil.loadLanguageJson(context);
                JsonUtil.loadLanguageData(json.getJSONObject("category"), AppStaticField.category);
                JsonUtil.loadLanguageData(json.getJSONObject("group"), AppStaticField.group);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        UserDataUtil.init();
        // A balance that was never saved reads -1; it starts at 0.
        if (UserDataUtil.getCoins() < 0) {
            UserDataUtil.saveCoins(0);
        }

        // Seeding has to run after the name maps are filled, because category names are looked up
        // in AppStaticField.category. The flag is written whenever seedCatalogue returns, so
        // seeding is not tried again.
        if (!SharedPreferencesUtil.getBoolean(context, "catalogue", false)) {
            seedCatalogue(context);
            SharedPreferencesUtil.putBoolean(context, "catalogue", true);
        }
    }

    public static void initSubscribeConfig() {
        AppConfig.show_subscribe = true;
    }

    /**
     * The gift values are fixed. Only gift_show comes from preferences, and it defaults to true.
     */
    public static void initGiftConfig(Context context) {
        AppConfig.gift_sku = "gift_pack";
        AppConfig.gift_coins = 1000;
        AppConfig.gift_imports = 3;
        AppConfig.gift_clears = 3;
        AppConfig.gift_show = SharedPreferencesUtil.getBoolean(context, "gift", true);
    }

    public static void initInviteConfig() {
        AppConfig.invitee_coins = 500;
        AppConfig.inviter_coins = 500;
    }

    /**
     * Categories, their groups and the free group (uniqueid 0) from assets/catalogue.json. Each work's
     * pixel image is copied from assets/works/ into the app's files, where the stitching screen reads it.
     */
    private static void seedCatalogue(Context context) {
        // With no catalogue asset, nothing is stored.
        JSONObject catalogue = JsonUtil.loadAsset(context, CATALOGUE);
        if (catalogue == null) {
            return;
        }
        CategoryService categoryService = new CategoryService();
        GroupService groupService = new GroupService();
        WorkService workService = new WorkService();
        // A one-element array lets each addWorks call carry the counter on to the next. If free
        // lists two images, they get uniqueids 1 and 2, and the first work of the first category's
        // first group gets 3.
        int[] workUniqueid = {0};
        try {
            Group free = newGroup(0, 0, 1);
            // The group is reloaded by the returned row id, so addWorks gets a Group whose getId()
            // is set.
            long freeId = groupService.saveOrUpdate(free);
            addWorks(context, workService, groupService, groupService.getGroupById(freeId), catalogue.getJSONArray("free"), workUniqueid);

            JSONArray categories = catalogue.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject jsonCategory = categories.getJSONObject(i);
                Category category = new Category();
                category.setUniqueid(jsonCategory.getInt("uniqueid"));
                // The category's "def" entry from the name map, or null when the map has no entry
                // for this uniqueid.
                category.setName(defaultName(AppStaticField.category.get(category.getUniqueid())));
                long categoryId = categoryService.saveOrUpdate(category);

                JSONArray groups = jsonCategory.getJSONArray("groups");
                for (int j = 0; j < groups.length(); j++) {
                    JSONObject jsonGroup = groups.getJSONObject(j);
                    Group group = newGroup(jsonGroup.getInt("uniqueid"), jsonGroup.getInt("price"), jsonGroup.getInt("enable"));
                    long groupId = groupService.addGroup2Cate(group, categoryId);
                    addWorks(context, workService, groupService, groupService.getGroupById(groupId), jsonGroup.getJSONArray("works"), workUniqueid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Group newGroup(int uniqueid, int price, int enable) {
        Group group = new Group();
        group.setUniqueid(uniqueid);
        group.setName(group.getDefaultName());
        group.setCover("file:///android_asset/group/" + uniqueid + ".png");
        group.setPrice(price);
        group.setEnable(enable);
        group.setDate(0);
        return group;
    }

    private static String defaultName(Map<String, Object> names) {
        return names == null ? null : (String) names.get("def");
    }

    /**
     * Copies each named image into files/pixels_bitmap and stores one work for it, with pos being
     * its index in names. It then records the name count as the group's size.
     */
    private static void addWorks(Context context, WorkService workService, GroupService groupService, Group group, JSONArray names, int[] workUniqueid) throws Exception {
        File dir = new File(context.getFilesDir(), "pixels_bitmap");
        dir.mkdirs();
        for (int pos = 0; pos < names.length(); pos++) {
            // A name such as a1 is copied from asset works/a1.png to files/pixels_bitmap/a1.png,
            // replacing any file already there.
            File file = new File(dir, names.getString(pos) + ".png");
            copyAsset(context, "works/" + file.getName(), file);
            // The image is decoded only to read its size and colour count, and is recycled once
            // these are taken.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            Work work = new Work();
            // Both the pixel and the source path point at the same copied file.
            work.setPixelsBitmap(file.getAbsolutePath());
            work.setSrcBitmap(file.getAbsolutePath());
            work.setPos(pos);
            // Each work takes its group's enable state.
            work.setEnable(group.isEnable());
            work.setUniqueid(++workUniqueid[0]);
            work.setWidth(bitmap.getWidth());
            work.setHeight(bitmap.getHeight());
            work.setColorCount(countColors(bitmap));
            bitmap.recycle();
            workService.addWork2Group(work, group.getId());
        }
        group.setSize(names.length());
        groupService.update(group);
    }

    /**
     * Counts distinct ARGB values, alpha included. Pixels red, red and white give 2.
     */
    private static int countColors(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> colors = new HashSet<>();
        for (int pixel : pixels) {
            colors.add(pixel);
        }
        return colors.size();
    }

    /**
     * Both streams are closed in finally even when a read or write throws.
     */
    private static void copyAsset(Context context, String asset, File file) throws Exception {
        InputStream in = context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
