/*
 * Maps Group records to t_group through greenDAO: a name and cover path, three required ints
 * (price, size, enable), and three optional ints (uniqueid, firebaseVersion, date). bindValues
 * writes an entity into a prepared statement, readEntity builds or refills one from a cursor, and
 * updateKeyAfterInsert and hasKey let save() tell new rows from stored ones. The nine Property
 * ordinals, the CREATE TABLE column order, bind indices 1 to 9 and cursor offsets 0 to 8 all
 * follow one order, so adding or moving a column means changing each of them together.
 */
package com.zalradex.crossstitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalradex.crossstitch.model.Group;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_group".
 */
public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "t_group";

    /** Properties of entity Group. */
    public static class Properties {
        /**
         * Property fields here use lower case names, unlike CategoryDao; code that refers to
         * GroupDao.Properties must use these exact names.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "name");
        public final static Property cover = new Property(2, String.class, "cover", false, "COVER");
        /**
         * price, size and enable are primitive ints, matching the NOT NULL columns and the
         * unconditional binds and reads below.
         */
        public final static Property price = new Property(3, int.class, "price", false, "PRICE");
        public final static Property size = new Property(4, int.class, "size", false, "SIZE");
        public final static Property enable = new Property(5, int.class, "enable", false, "ENABLE");
        public final static Property uniqueid = new Property(6, Integer.class, "uniqueid", false, "uniqueid");
        /**
         * The column is "FIREBASE_VERSION" while the property is "firebaseVersion"; the Property
         * must carry the column name used in createTable.
         */
        public final static Property firebaseVersion = new Property(7, Integer.class, "firebaseVersion", false, "FIREBASE_VERSION");
        /** The day number from which the group is shown; 0 means always. */
        public final static Property date = new Property(8, Integer.class, "date", false, "date");
    }

    public GroupDao(DaoConfig config) {
        super(config);
    }

    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 3 to 5 are NOT NULL and the rest nullable; readEntity checks isNull only for the
        // nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"t_group\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"name\" TEXT," + // 1: name
                "\"COVER\" TEXT," + // 2: cover
                "\"PRICE\" INTEGER NOT NULL ," + // 3: price
                "\"SIZE\" INTEGER NOT NULL ," + // 4: size
                "\"ENABLE\" INTEGER NOT NULL ," + // 5: enable
                "\"uniqueid\" INTEGER," + // 6: uniqueid
                "\"FIREBASE_VERSION\" INTEGER," + // 7: firebaseVersion
                "\"date\" INTEGER);"); // 8: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_group\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // Cleared so that a null name, cover or optional int is bound as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
        // Required ints are bound every time: price is parameter 4, size 5, enable 6, that is
        // ordinal + 1.
        stmt.bindLong(4, entity.getPrice());
        stmt.bindLong(5, entity.getSize());
        // enable is stored as an integer column, so isEnable returns the raw int that is written.
        stmt.bindLong(6, entity.isEnable());

        Integer uniqueid = entity.getUniqueid();
        if (uniqueid != null) {
            stmt.bindLong(7, uniqueid);
        }

        Integer firebaseVersion = entity.getFirebaseVersion();
        if (firebaseVersion != null) {
            stmt.bindLong(8, firebaseVersion);
        }

        // A null date is stored as NULL, not 0, and readEntity gives back null for it.
        Integer date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for the platform statement; both must bind the same
     * nine parameters in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
        stmt.bindLong(4, entity.getPrice());
        stmt.bindLong(5, entity.getSize());
        stmt.bindLong(6, entity.isEnable());

        Integer uniqueid = entity.getUniqueid();
        if (uniqueid != null) {
            stmt.bindLong(7, uniqueid);
        }

        Integer firebaseVersion = entity.getFirebaseVersion();
        if (firebaseVersion != null) {
            stmt.bindLong(8, firebaseVersion);
        }

        Integer date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Reads offsets 0 to 8 in createTable order; the nullable columns are checked with isNull
        // so they come back as null, while price, size and enable are read directly.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.getInt(offset + 3), // price
            cursor.getInt(offset + 4), // size
            cursor.getInt(offset + 5), // enable
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // uniqueid
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // firebaseVersion
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Refills an existing instance field by field, so a cached object reflects the row without
        // being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.getInt(offset + 3));
        entity.setSize(cursor.getInt(offset + 4));
        // Read as an int to match the INTEGER column written from isEnable.
        entity.setEnable(cursor.getInt(offset + 5));
        entity.setUniqueid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFirebaseVersion(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // Example: a Group saved with id null that SQLite stores as row 3 ends with getId()
        // returning 3, so the next save() updates row 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Group entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Group entity) {
        // False for a null entity or one without an id; save() then inserts.
        return entity != null && entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
