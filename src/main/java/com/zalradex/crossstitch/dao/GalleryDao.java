/*
 * Maps Gallery entries, each an id, a uniqueid and a shared flag, to t_gallery through greenDAO.
 * Unlike the other tables here, uniqueid and shared are primitive and NOT NULL, so they are bound
 * and read on every call with no null check. Property ordinals, column order, bind indices and
 * cursor offsets follow one shared order.
 */
package com.zalradex.crossstitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalradex.crossstitch.model.Gallery;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_gallery".
 */
public class GalleryDao extends AbstractDao<Gallery, Long> {

    public static final String TABLENAME = "t_gallery";

    /** Properties of entity Gallery. */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Column names here are upper case, so the Property must name "UNIQUEID" and "SHARED"
         * exactly as createTable does; a mismatch breaks queries that use them.
         */
        public final static Property uniqueid = new Property(1, long.class, "uniqueid", false, "UNIQUEID");
        public final static Property shared = new Property(2, int.class, "shared", false, "SHARED");
    }

    public GalleryDao(DaoConfig config) {
        super(config);
    }

    public GalleryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL on both data columns matches their primitive types: an insert always supplies a
        // value, 0 if the field was never set.
        db.execSQL("CREATE TABLE " + constraint + "\"t_gallery\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UNIQUEID\" INTEGER NOT NULL ," + // 1: uniqueid
                "\"SHARED\" INTEGER NOT NULL );"); // 2: shared
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_gallery\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gallery entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because getUniqueid and getShared return primitives;
        // parameter numbers 2 and 3 match ordinals 1 and 2.
        stmt.bindLong(2, entity.getUniqueid());
        stmt.bindLong(3, entity.getShared());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gallery entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUniqueid());
        // Kept identical to the DatabaseStatement overload above; greenDAO may call either.
        stmt.bindLong(3, entity.getShared());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Gallery readEntity(Cursor cursor, int offset) {
        // Only the id is checked for NULL; the other two columns are declared NOT NULL, so the
        // code reads them straight into primitives.
        Gallery entity = new Gallery( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uniqueid
            cursor.getInt(offset + 2) // shared
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Gallery entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills in place, so an instance already held by a caller sees the new values.
        entity.setUniqueid(cursor.getLong(offset + 1));
        entity.setShared(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Gallery entity, long rowId) {
        // Writes the row id SQLite assigned back to the entity; hasKey then returns true and
        // save() updates instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Gallery entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Gallery entity) {
        return entity != null && entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
