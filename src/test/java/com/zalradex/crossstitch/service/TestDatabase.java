package com.zalradex.crossstitch.service;

import com.zalradex.crossstitch.CrossStitchApplication;
import com.zalradex.crossstitch.dao.DaoMaster;
import com.zalradex.crossstitch.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

/** Drops the catalogue the application seeds at start, for tests that build their own rows. */
class TestDatabase {

    static void empty() {
        DaoSession session = CrossStitchApplication.getInstance().getDaoSession();
        Database db = session.getDatabase();
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        session.clear();
    }
}
