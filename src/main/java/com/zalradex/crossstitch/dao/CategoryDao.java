/*
 * Maps Category objects to the t_category table through greenDAO: createTable and dropTable run
 * schema SQL, bindValues writes an entity into a prepared insert or update statement, and the
 * readEntity methods build or refill an entity from a cursor row. Four orderings must stay in
 * step: the Property ordinals, the CREATE TABLE column order, the 1-based bind indices (ordinal +
 * 1) and the cursor offsets (offset + ordinal). After an insert, updateKeyAfterInsert writes the
 * new row id back, and hasKey later tells save() to update rather than insert.
 */
package com.zalradex.crossstitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalradex.crossstitch.model.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_category".
 */
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "t_category";

    /** Properties of entity Category. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the column "_id"; this Property is what queries
         * on the key use.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        public final static Property UNIQUEID = new Property(2, Integer.class, "uniqueid", false, "uniqueid");
    }

    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_category\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"uniqueid\" INTEGER);"); // 2: uniqueid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_category\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing first matters because the statement is reused: a parameter skipped below for a
        // null field would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next _id itself. Example: id
        // null, name "A", uniqueid 5 binds only 2 and 3; if the row gets id 7,
        // updateKeyAfterInsert sets 7 on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer uniqueid = entity.getUniqueid();
        if (uniqueid != null) {
            stmt.bindLong(3, uniqueid);
        }
    }

    /**
     * Same bindings for the platform SQLiteStatement; greenDAO may use either overload, so both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer uniqueid = entity.getUniqueid();
        if (uniqueid != null) {
            stmt.bindLong(3, uniqueid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull first because name and uniqueid are boxed and may be
        // NULL in the table; offset lets the same reader work when these columns follow others in
        // a joined row.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // uniqueid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUniqueid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // rowId is the value SQLite assigned to "_id", so the entity and its row now share one
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Category entity) {
        // False for an entity never inserted, which makes save() insert it.
        return entity != null && entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO refill an existing cached instance through readEntity(cursor, entity,
        // offset) instead of only creating new ones.
        return true;
    }

}
