package com.zalradex.crossstitch;

import android.app.Application;

import com.zalradex.crossstitch.dao.DaoMaster;
import com.zalradex.crossstitch.dao.DaoSession;
import com.zalradex.crossstitch.db.HMROpenHelper;
import com.zalradex.crossstitch.util.Init;

/**
 * The application object: reachable from anywhere through getInstance(), and holder of the one
 * database session.
 */
public class CrossStitchApplication extends Application {

    private static CrossStitchApplication instance;

    private DaoSession daoSession;

    /**
     * Null until onCreate has run; screens and receivers are created after it.
     */
    public static CrossStitchApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The one session every caller gets from getDaoSession(), opened before any screen starts.
        daoSession = new DaoMaster(new HMROpenHelper(this, "cross_stitch.db", null).getWritableDb()).newSession();
        // Before any screen queries the catalogue: the home screen lists categories while its views are made.
        Init.initConfig(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Ads are shown only to users who neither subscribe nor are VIP.
     */
    public boolean isShowAd() {
        // Read on each call, so a subscription made while running turns ads off for later checks.
        return !AppConfig.subscribe_user && !AppConfig.vip_user;
    }
}
