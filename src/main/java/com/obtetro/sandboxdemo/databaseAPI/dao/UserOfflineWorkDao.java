/*
 * Maps UserOfflineWork entities to and from the USER_OFFLINE_WORK SQLite table through the hooks
 * that greenDAO's AbstractDao calls. The entity's key is lineWorkId, stored in the "_id" column,
 * and the table has twelve columns in all. Ordinal n in Properties is column n in createTable,
 * bind parameter n+1 in both bindValues overloads and cursor column offset+n in both readEntity
 * methods. Saving runs bindValues and then updateKeyAfterInsert, and loading runs readKey and
 * readEntity. Field, accessor and column names do not always line up, so each value must be
 * matched to its slot by ordinal and not by name.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obtetro.sandboxdemo.bean.UserOfflineWork;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_OFFLINE_WORK".
*/
public class UserOfflineWorkDao extends AbstractDao<UserOfflineWork, Long> {

    public static final String TABLENAME = "USER_OFFLINE_WORK";

    /**
     * Properties of entity UserOfflineWork.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * lineWorkId is the only key property. It is a nullable Long, so a new entity can be
         * inserted without a key and receive one from SQLite.
         */
        public final static Property LineWorkId = new Property(0, Long.class, "lineWorkId", true, "_id");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property OfflineWorkId = new Property(2, String.class, "offlineWorkId", false, "OFFLINE_WORK_ID");
        /**
         * Ordinals 3, 4 and 6 to 11 are primitive boolean or int fields stored as INTEGER NOT
         * NULL. Apart from the key, only filename, offlineWorkId and name can hold NULL.
         */
        public final static Property Isforsale = new Property(3, boolean.class, "isforsale", false, "ISFORSALE");
        public final static Property Gift = new Property(4, int.class, "gift", false, "GIFT");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Category = new Property(6, int.class, "category", false, "CATEGORY");
        public final static Property IsUnLock = new Property(7, boolean.class, "isUnLock", false, "IS_UN_LOCK");
        public final static Property IsVideo = new Property(8, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property IsVip = new Property(9, boolean.class, "isVip", false, "IS_VIP");
        /**
         * This property's Java name is o_sort and its column is O_SORT, while the entity is read
         * and written through getSort and setSort. A raw SQL query must therefore name O_SORT.
         */
        public final static Property Sort = new Property(10, int.class, "o_sort", false, "O_SORT");
        public final static Property Clicks = new Property(11, int.class, "clicks", false, "CLICKS");
    }


    /**
     * Passes the config straight to AbstractDao; the second constructor also hands AbstractDao the
     * DaoSession.
     */
    public UserOfflineWorkDao(DaoConfig config) {
        super(config);
    }
    
    public UserOfflineWorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false,
        // SQLite reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert that leaves it NULL gets a fresh
        // row id larger than any this table has used before.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_OFFLINE_WORK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: lineWorkId
                "\"FILENAME\" TEXT," + // 1: filename
                "\"OFFLINE_WORK_ID\" TEXT," + // 2: offlineWorkId
                "\"ISFORSALE\" INTEGER NOT NULL ," + // 3: isforsale
                "\"GIFT\" INTEGER NOT NULL ," + // 4: gift
                "\"NAME\" TEXT," + // 5: name
                "\"CATEGORY\" INTEGER NOT NULL ," + // 6: category
                "\"IS_UN_LOCK\" INTEGER NOT NULL ," + // 7: isUnLock
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 8: isVideo
                "\"IS_VIP\" INTEGER NOT NULL ," + // 9: isVip
                "\"O_SORT\" INTEGER NOT NULL ," + // 10: sort
                "\"CLICKS\" INTEGER NOT NULL );"); // 11: clicks
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_OFFLINE_WORK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserOfflineWork entity) {
        // Resets all twelve parameters to NULL so that the three nullable strings skipped below
        // cannot carry over a value from an earlier entity on a reused statement.
        stmt.clearBindings();
 
        // A null lineWorkId leaves parameter 1 as NULL, which makes SQLite choose the key.
        Long lineWorkId = entity.getLineWorkId();
        if (lineWorkId != null) {
            stmt.bindLong(1, lineWorkId);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }
 
        String offlineWorkId = entity.getOfflineWorkId();
        if (offlineWorkId != null) {
            stmt.bindString(3, offlineWorkId);
        }
        // Booleans are bound as 1 or 0, and int fields are widened to long for bindLong without
        // any loss.
        stmt.bindLong(4, entity.getIsforsale() ? 1L: 0L);
        stmt.bindLong(5, entity.getGift());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getCategory());
        stmt.bindLong(8, entity.getIsUnLock() ? 1L: 0L);
        // isVideo and isVip are read through isX-style getters, unlike the other booleans, but are
        // still bound at their ordinal positions 9 and 10.
        stmt.bindLong(9, entity.isVideo() ? 1L: 0L);
        stmt.bindLong(10, entity.isVip() ? 1L: 0L);
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getClicks());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserOfflineWork entity) {
        // Makes the same bindings as the SQLiteStatement overload, through greenDAO's
        // DatabaseStatement; the two overloads must stay identical in order and indexes.
        stmt.clearBindings();
 
        Long lineWorkId = entity.getLineWorkId();
        if (lineWorkId != null) {
            stmt.bindLong(1, lineWorkId);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }
 
        String offlineWorkId = entity.getOfflineWorkId();
        if (offlineWorkId != null) {
            stmt.bindString(3, offlineWorkId);
        }
        stmt.bindLong(4, entity.getIsforsale() ? 1L: 0L);
        stmt.bindLong(5, entity.getGift());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getCategory());
        stmt.bindLong(8, entity.getIsUnLock() ? 1L: 0L);
        stmt.bindLong(9, entity.isVideo() ? 1L: 0L);
        stmt.bindLong(10, entity.isVip() ? 1L: 0L);
        stmt.bindLong(11, entity.getSort());
        stmt.bindLong(12, entity.getClicks());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserOfflineWork readEntity(Cursor cursor, int offset) {
        // Builds a new instance from columns offset to offset+11 in constructor-argument order.
        // For example, clicks comes from cursor column 11 when offset is 0, and from column 23
        // when offset is 12.
        UserOfflineWork entity = new UserOfflineWork( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // lineWorkId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // offlineWorkId
            cursor.getShort(offset + 3) != 0, // isforsale
            cursor.getInt(offset + 4), // gift
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getInt(offset + 6), // category
            cursor.getShort(offset + 7) != 0, // isUnLock
            cursor.getShort(offset + 8) != 0, // isVideo
            cursor.getShort(offset + 9) != 0, // isVip
            cursor.getInt(offset + 10), // sort
            cursor.getInt(offset + 11) // clicks
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserOfflineWork entity, int offset) {
        // Fills an existing instance in place, slot for slot the same as the constructor version;
        // isVideo and isVip go through setVideo and setVip.
        entity.setLineWorkId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFilename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOfflineWorkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsforsale(cursor.getShort(offset + 3) != 0);
        entity.setGift(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.getInt(offset + 6));
        entity.setIsUnLock(cursor.getShort(offset + 7) != 0);
        entity.setVideo(cursor.getShort(offset + 8) != 0);
        entity.setVip(cursor.getShort(offset + 9) != 0);
        entity.setSort(cursor.getInt(offset + 10));
        entity.setClicks(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserOfflineWork entity, long rowId) {
        // Writes the row id SQLite assigned back into lineWorkId, so later saves of the same
        // instance bind a key and hasKey becomes true.
        entity.setLineWorkId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserOfflineWork entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getLineWorkId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserOfflineWork entity) {
        // Dereferences entity, so the argument must not be null. A null lineWorkId means the
        // entity has not been inserted yet.
        return entity.getLineWorkId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats these entities as mutable, which the setter-based
        // readEntity and updateKeyAfterInsert rely on.
        return true;
    }
    
}
