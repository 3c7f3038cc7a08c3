/*
 * Maps CategoryGroup link rows, each pairing a category id with a group id, to t_category_group
 * through greenDAO. Entities are written by bindValues and read by readEntity, and every entity
 * loaded or inserted passes through attachEntity, which hands it the session. Property ordinals,
 * table column order, bind indices (ordinal + 1) and cursor offsets must stay aligned. Both links
 * are nullable: a null cid or gid is stored as NULL and read back as null.
 */
package com.zalradex.crossstitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalradex.crossstitch.model.CategoryGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_category_group".
 */
public class CategoryGroupDao extends AbstractDao<CategoryGroup, Long> {

    public static final String TABLENAME = "t_category_group";

    /** Properties of entity CategoryGroup. */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java property is named "cid" but the column is "category_id"; queries built on
         * Properties use the column name, entity code uses the property name.
         */
        public final static Property CATEGORY_ID = new Property(1, Long.class, "cid", false, "category_id");
        public final static Property GROUP_ID = new Property(2, Long.class, "gid", false, "group_id");
    }

    /** Attached to every loaded or inserted entity, so that its to-one getters and delete() work. */
    private DaoSession daoSession;

    /**
     * Built this way, daoSession stays null, so attachEntity would give entities a null session;
     * the two-argument constructor is the one that fills it.
     */
    public CategoryGroupDao(DaoConfig config) {
        super(config);
    }

    public CategoryGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The comments beside each column give its ordinal and property, which readEntity and
        // bindValues rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"t_category_group\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"category_id\" INTEGER," + // 1: cid
                "\"group_id\" INTEGER);"); // 2: gid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_category_group\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryGroup entity) {
        // Reset first so a null cid or gid from this entity is bound as NULL, not left over from
        // the previous row written with this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id unbound when null lets SQLite assign it on insert; updateKeyAfterInsert then
        // copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryGroup entity) {
        // Mirror of the other bindValues for the platform statement type; the two must bind the
        // same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }
    }

    @Override
    protected final void attachEntity(CategoryGroup entity) {
        // super runs first so the entity is registered under its key before the session is set on
        // it.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CategoryGroup readEntity(Cursor cursor, int offset) {
        // Offsets 0, 1 and 2 follow the column order of createTable; shifting offset reads the
        // same three columns from a wider joined row.
        CategoryGroup entity = new CategoryGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // gid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CategoryGroup entity, int offset) {
        // Refills an existing instance in place, keeping the same object that callers may already
        // hold.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoryGroup entity, long rowId) {
        // Example: a new link inserted with id null and row id 12 ends with getId() returning 12,
        // so a later save() updates it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoryGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(CategoryGroup entity) {
        // Used by save(): no entity or no id means the row is treated as new.
        return entity != null && entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
