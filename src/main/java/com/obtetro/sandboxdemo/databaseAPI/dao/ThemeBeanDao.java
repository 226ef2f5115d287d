/*
 * Maps ThemeBean objects to rows of the THEME_BEAN SQLite table for greenDAO. The seven columns
 * must stay in the same order across four places: the Properties indices, createTable, the
 * bindValues parameter positions and the readEntity cursor offsets. On insert a null id is left
 * for SQLite to assign, and updateKeyAfterInsert then stores the assigned row id on the entity. On
 * reads, readEntity builds a new entity or refreshes an existing one from a cursor, starting at a
 * given offset.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obtetro.sandboxdemo.bean.ThemeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ThemeBeanDao extends AbstractDao<ThemeBean, Long> {

    /**
     * Unquoted table name; createTable and dropTable repeat it in quoted form.
     */
    public static final String TABLENAME = "THEME_BEAN";

    /**
     * Properties of entity ThemeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at index 0, mapped to column _id; the Long type allows null before the first
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property OriginalFileName = new Property(2, String.class, "originalFileName", false, "ORIGINAL_FILE_NAME");
        public final static Property ThemeId = new Property(3, int.class, "themeId", false, "THEME_ID");
        /**
         * Stored as INTEGER 0 or 1 and read back as true for any nonzero value.
         */
        public final static Property IsFinish = new Property(4, boolean.class, "isFinish", false, "IS_FINISH");
        /**
         * clickJson and colorJson are stored as plain TEXT; this DAO neither parses nor checks
         * their contents.
         */
        public final static Property ClickJson = new Property(5, String.class, "clickJson", false, "CLICK_JSON");
        public final static Property ColorJson = new Property(6, String.class, "colorJson", false, "COLOR_JSON");
    };


    /**
     * Builds the DAO from a configuration alone, without a session.
     */
    public ThemeBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor; the session is passed on to AbstractDao.
     */
    public ThemeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left as it is instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // themeId and isFinish are NOT NULL because they back primitive fields; every other column
        // except _id may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"THEME_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT," + // 1: fileName
                "\"ORIGINAL_FILE_NAME\" TEXT," + // 2: originalFileName
                "\"THEME_ID\" INTEGER NOT NULL ," + // 3: themeId
                "\"IS_FINISH\" INTEGER NOT NULL ," + // 4: isFinish
                "\"CLICK_JSON\" TEXT," + // 5: clickJson
                "\"COLOR_JSON\" TEXT);"); // 6: colorJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"THEME_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeBean entity) {
        // Clearing before binding stops a null field from inheriting the previous row's value when
        // the statement is reused.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite generates one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String originalFileName = entity.getOriginalFileName();
        if (originalFileName != null) {
            stmt.bindString(3, originalFileName);
        }
        // themeId binds to position 4, one more than its column index of 3.
        stmt.bindLong(4, entity.getThemeId());
        // true binds 1 and false binds 0.
        stmt.bindLong(5, entity.getIsFinish() ? 1L: 0L);
 
        String clickJson = entity.getClickJson();
        if (clickJson != null) {
            stmt.bindString(6, clickJson);
        }
 
        String colorJson = entity.getColorJson();
        if (colorJson != null) {
            stmt.bindString(7, colorJson);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeBean entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; keep both
        // overloads in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
 
        String originalFileName = entity.getOriginalFileName();
        if (originalFileName != null) {
            stmt.bindString(3, originalFileName);
        }
        stmt.bindLong(4, entity.getThemeId());
        stmt.bindLong(5, entity.getIsFinish() ? 1L: 0L);
 
        String clickJson = entity.getClickJson();
        if (clickJson != null) {
            stmt.bindString(6, clickJson);
        }
 
        String colorJson = entity.getColorJson();
        if (colorJson != null) {
            stmt.bindString(7, colorJson);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ThemeBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the seven columns that start at offset; with offset 0, for
        // example, themeId comes from column 3 and isFinish is true for any nonzero stored value.
        ThemeBean entity = new ThemeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // originalFileName
            cursor.getInt(offset + 3), // themeId
            cursor.getShort(offset + 4) != 0, // isFinish
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // clickJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // colorJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThemeBean entity, int offset) {
        // Refreshes all seven fields of an existing entity in place, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOriginalFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThemeId(cursor.getInt(offset + 3));
        entity.setIsFinish(cursor.getShort(offset + 4) != 0);
        entity.setClickJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setColorJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ThemeBean entity, long rowId) {
        // Stores the SQLite-assigned row id on the entity after an insert and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThemeBean entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ThemeBean entity) {
        // Dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true, so greenDAO may update ThemeBean objects in place.
        return true;
    }
    
}
