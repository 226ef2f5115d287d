/*
 * Maps UserColorProperty entities to and from the USER_COLOR_PROPERTY SQLite table through the
 * hooks that greenDAO's AbstractDao calls when saving, loading and keying entities. The Properties
 * ordinals, the column order in createTable, the 1-based parameter indexes in both bindValues
 * overloads and the cursor positions in both readEntity methods all describe one layout: property
 * ordinal n is table column n, bind parameter n+1 and cursor column offset+n. Saving goes through
 * bindValues and then updateKeyAfterInsert, and loading goes through readKey and readEntity. A
 * column added, removed or reordered must change in every one of these places together.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_COLOR_PROPERTY".
*/
public class UserColorPropertyDao extends AbstractDao<UserColorProperty, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_COLOR_PROPERTY";

    /**
     * Properties of entity UserColorProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only key property, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OriginalFilePath = new Property(1, String.class, "originalFilePath", false, "ORIGINAL_FILE_PATH");
        public final static Property ColorJson = new Property(2, String.class, "colorJson", false, "COLOR_JSON");
        /**
         * IsOnLine and IsSale are primitive booleans, so their columns are INTEGER NOT NULL
         * holding 0 or 1.
         */
        public final static Property IsOnLine = new Property(3, boolean.class, "isOnLine", false, "IS_ON_LINE");
        public final static Property IsSale = new Property(4, boolean.class, "isSale", false, "IS_SALE");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property ClickJson = new Property(6, String.class, "clickJson", false, "CLICK_JSON");
        public final static Property BitmapId = new Property(7, String.class, "bitmapId", false, "BITMAP_ID");
    }


    public UserColorPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public UserColorPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, and running it on
        // a database that already has the table does nothing; with false, SQLite reports an error
        // for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert that leaves it NULL gets a
        // new row id from SQLite that is larger than any id this table has used before.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_COLOR_PROPERTY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORIGINAL_FILE_PATH\" TEXT," + // 1: originalFilePath
                "\"COLOR_JSON\" TEXT," + // 2: colorJson
                "\"IS_ON_LINE\" INTEGER NOT NULL ," + // 3: isOnLine
                "\"IS_SALE\" INTEGER NOT NULL ," + // 4: isSale
                "\"OWNER\" TEXT," + // 5: owner
                "\"CLICK_JSON\" TEXT," + // 6: clickJson
                "\"BITMAP_ID\" TEXT);"); // 7: bitmapId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error; with false,
        // SQLite reports one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_COLOR_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserColorProperty entity) {
        // Every parameter is reset to NULL first because the nullable fields below are bound only
        // when non-null. On a reused statement, a value left over from the previous entity would
        // otherwise be written again.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the key; a non-null id is
        // written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String originalFilePath = entity.getOriginalFilePath();
        if (originalFilePath != null) {
            stmt.bindString(2, originalFilePath);
        }
 
        String colorJson = entity.getColorJson();
        if (colorJson != null) {
            stmt.bindString(3, colorJson);
        }
        // Booleans are bound as 1 or 0 to fit the INTEGER NOT NULL columns at parameters 4 and 5.
        stmt.bindLong(4, entity.getIsOnLine() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSale() ? 1L: 0L);
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }
 
        String clickJson = entity.getClickJson();
        if (clickJson != null) {
            stmt.bindString(7, clickJson);
        }
 
        String bitmapId = entity.getBitmapId();
        if (bitmapId != null) {
            stmt.bindString(8, bitmapId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserColorProperty entity) {
        // Makes the same bindings as the SQLiteStatement overload, but through greenDAO's
        // DatabaseStatement; both must bind the same parameters in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String originalFilePath = entity.getOriginalFilePath();
        if (originalFilePath != null) {
            stmt.bindString(2, originalFilePath);
        }
 
        String colorJson = entity.getColorJson();
        if (colorJson != null) {
            stmt.bindString(3, colorJson);
        }
        stmt.bindLong(4, entity.getIsOnLine() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsSale() ? 1L: 0L);
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(6, owner);
        }
 
        String clickJson = entity.getClickJson();
        if (clickJson != null) {
            stmt.bindString(7, clickJson);
        }
 
        String bitmapId = entity.getBitmapId();
        if (bitmapId != null) {
            stmt.bindString(8, bitmapId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code can read rows
        // whose columns begin after other columns, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserColorProperty readEntity(Cursor cursor, int offset) {
        // Builds a new instance from the eight columns offset to offset+7. Nullable columns are
        // checked with isNull so that SQL NULL becomes Java null rather than 0 or an empty value.
        // For example, with offset 2, isSale is read from cursor column 6.
        UserColorProperty entity = new UserColorProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // originalFilePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // colorJson
            cursor.getShort(offset + 3) != 0, // isOnLine
            cursor.getShort(offset + 4) != 0, // isSale
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // owner
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clickJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // bitmapId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserColorProperty entity, int offset) {
        // Fills an existing instance through its setters, in the same column order as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOriginalFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColorJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsOnLine(cursor.getShort(offset + 3) != 0);
        entity.setIsSale(cursor.getShort(offset + 4) != 0);
        entity.setOwner(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClickJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBitmapId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserColorProperty entity, long rowId) {
        // Called after an insert with the row id SQLite assigned. Storing that id on the entity
        // means the next save of the same instance binds a key, and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserColorProperty entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserColorProperty entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null. An entity
        // whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats these entities as ones whose fields can change after
        // loading, as the setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }
    
}
