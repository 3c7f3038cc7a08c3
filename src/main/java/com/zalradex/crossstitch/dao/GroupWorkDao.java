/*
 * Maps GroupWork link rows, each pairing a group id with a work id, to t_group_work through
 * greenDAO. bindValues and readEntity convert between the entity and a row, and attachEntity hands
 * each loaded or inserted entity the session given to the two-argument constructor. Both link
 * columns are nullable, so a missing id is stored and read back as null. Property ordinals, column
 * order, bind indices and cursor offsets must stay aligned.
 */
package com.zalradex.crossstitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalradex.crossstitch.model.GroupWork;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_group_work".
 */
public class GroupWorkDao extends AbstractDao<GroupWork, Long> {

    public static final String TABLENAME = "t_group_work";

    /** Properties of entity GroupWork. */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        public final static Property GROUP_ID = new Property(1, Long.class, "gid", false, "group_id");
        /**
         * The property "wid" is stored in the column "work_id"; queries use the column name
         * through this Property, entity code uses the property name.
         */
        public final static Property WORK_ID = new Property(2, Long.class, "wid", false, "work_id");
    }

    /** Attached to every loaded or inserted entity, so that its to-one getters and delete() work. */
    private DaoSession daoSession;

    /**
     * This constructor leaves daoSession null, so entities attached through it get no session.
     */
    public GroupWorkDao(DaoConfig config) {
        super(config);
    }

    public GroupWorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals: _id 0, group_id 1, work_id 2, which bindValues and
        // readEntity depend on.
        db.execSQL("CREATE TABLE " + constraint + "\"t_group_work\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"group_id\" INTEGER," + // 1: gid
                "\"work_id\" INTEGER);"); // 2: wid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_group_work\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupWork entity) {
        // Reset first: without it, a null gid or wid would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next key and updateKeyAfterInsert
        // stores it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(2, gid);
        }

        Long wid = entity.getWid();
        if (wid != null) {
            stmt.bindLong(3, wid);
        }
    }

    /**
     * Same three bindings for the platform statement type; keep it in step with the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupWork entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(2, gid);
        }

        Long wid = entity.getWid();
        if (wid != null) {
            stmt.bindLong(3, wid);
        }
    }

    @Override
    protected final void attachEntity(GroupWork entity) {
        // super registers the entity under its key first; the session is then set so the entity
        // can reach other DAOs.
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupWork readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull because all three are boxed Longs; offset lets this
        // reader work on a row where these columns come after others.
        GroupWork entity = new GroupWork( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // gid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // wid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupWork entity, int offset) {
        // Refills the given instance in place, keeping identity for callers that already hold it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupWork entity, long rowId) {
        // Example: inserted with id null and given row id 20, the entity now reports id 20 and
        // save() will update it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupWork entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(GroupWork entity) {
        // False means no stored row is known for this entity, so save() inserts it.
        return entity != null && entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
