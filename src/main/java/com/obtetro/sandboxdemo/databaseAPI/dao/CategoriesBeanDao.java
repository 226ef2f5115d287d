/*
 * Stores CategoriesBean objects in the CATEGORIES_BEAN table for greenDAO. Properties names the
 * columns for queries, createTable and dropTable manage the table, bindValues writes an entity
 * into a prepared insert or update statement, and readKey and readEntity turn a cursor row back
 * into a key or an entity. The column order 0 to 4 is shared by the Properties ordinals, the
 * CREATE statement, the bind positions (ordinal + 1) and the cursor offsets, so a change to one
 * must be made in all four. The id is the key, and it is filled from the new row id after an
 * insert.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obtetro.sandboxdemo.bean.CategoriesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORIES_BEAN".
 */
public class CategoriesBeanDao extends AbstractDao<CategoriesBean, Long> {

    public static final String TABLENAME = "CATEGORIES_BEAN";

    /**
     * Properties of entity CategoriesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column: the true flag marks it as primary key, and it maps to "_id". Ordinal 0
         * matches cursor offset + 0 and bind position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LocalName = new Property(2, String.class, "localName", false, "LOCAL_NAME");
        /**
         * Sequence and IsActive are primitive int, so their columns are NOT NULL and bindValues
         * binds them with no null check.
         */
        public final static Property Sequence = new Property(3, int.class, "sequence", false, "SEQUENCE");
        public final static Property IsActive = new Property(4, int.class, "isActive", false, "IS_ACTIVE");
    }


    public CategoriesBeanDao(DaoConfig config) {
        super(config);
    }

    public CategoriesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, SQLite reports an error when the table already exists; with true, a repeated
        // call leaves the existing table and its rows alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORIES_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LOCAL_NAME\" TEXT," + // 2: localName
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 3: sequence
                "\"IS_ACTIVE\" INTEGER NOT NULL );"); // 4: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORIES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoriesBean entity) {
        // The statement is reused across entities, and a null field is skipped rather than bound.
        // Without clearing, that position would keep the previous entity's value instead of
        // SQLite's default NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT column receives NULL and SQLite picks the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String localName = entity.getLocalName();
        if (localName != null) {
            stmt.bindString(3, localName);
        }
        stmt.bindLong(4, entity.getSequence());
        stmt.bindLong(5, entity.getIsActive());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoriesBean entity) {
        // Same binding as the SQLiteStatement overload above, but on greenDAO's Database statement
        // wrapper; the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String localName = entity.getLocalName();
        if (localName != null) {
            stmt.bindString(3, localName);
        }
        stmt.bindLong(4, entity.getSequence());
        stmt.bindLong(5, entity.getIsActive());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CategoriesBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from five consecutive columns. With offset 5, id is read at 5,
        // name at 6, localName at 7, sequence at 8 and isActive at 9; nullable columns become
        // null, while the int columns are read directly.
        CategoriesBean entity = new CategoriesBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localName
            cursor.getInt(offset + 3), // sequence
            cursor.getInt(offset + 4) // isActive
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CategoriesBean entity, int offset) {
        // Refills an existing entity in place with the same column layout, instead of allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSequence(cursor.getInt(offset + 3));
        entity.setIsActive(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoriesBean entity, long rowId) {
        // Copies the row id from the insert into the entity, so later update, delete or hasKey
        // calls see it as persisted.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoriesBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoriesBean entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that update calls are allowed for this entity.
        return true;
    }

}
