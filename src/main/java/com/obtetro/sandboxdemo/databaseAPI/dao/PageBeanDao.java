/*
 * Maps PageBean objects to rows of the PAGE_BEAN SQLite table for the greenDAO framework, keyed by
 * a nullable Long. The Properties ordinals, the column order in createTable, the 1-based parameter
 * positions in both bindValues methods and the 0-based cursor offsets in both readEntity methods
 * all describe the same 22 columns in the same order, so adding or moving a column means changing
 * all five places together. Writes go from the entity through bindValues into the prepared
 * statement, and reads go from a cursor through readEntity. After an insert, updateKeyAfterInsert
 * copies the generated row id back onto the entity.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obtetro.sandboxdemo.bean.PageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PageBeanDao extends AbstractDao<PageBean, Long> {

    /**
     * Unquoted table name; createTable and dropTable hard-code the quoted form, so a rename has to
     * touch both.
     */
    public static final String TABLENAME = "PAGE_BEAN";

    /**
     * Properties of entity PageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, which readEntity adds to the cursor
         * offset. This is the only property marked as primary key (fourth argument true), and it
         * maps to the _id column.
         */
        public final static Property PageBeanId = new Property(0, Long.class, "pageBeanId", true, "_id");
        public final static Property PageId = new Property(1, int.class, "pageId", false, "PAGE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ThumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ContentUrl = new Property(4, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ActiveTime = new Property(5, String.class, "activeTime", false, "ACTIVE_TIME");
        /**
         * Boolean properties are stored as INTEGER 0 or 1: bindValues writes them that way and
         * readEntity turns them back into booleans by testing the stored value against zero.
         */
        public final static Property IsPreset = new Property(6, boolean.class, "isPreset", false, "IS_PRESET");
        public final static Property ForSale = new Property(7, boolean.class, "forSale", false, "FOR_SALE");
        public final static Property IsNew = new Property(8, boolean.class, "isNew", false, "IS_NEW");
        public final static Property Sequence = new Property(9, int.class, "sequence", false, "SEQUENCE");
        public final static Property Owner = new Property(10, String.class, "owner", false, "OWNER");
        public final static Property VoxelUrl = new Property(11, String.class, "voxelUrl", false, "VOXEL_URL");
        public final static Property GifUrl = new Property(12, String.class, "gifUrl", false, "GIF_URL");
        public final static Property Gift = new Property(13, int.class, "gift", false, "GIFT");
        public final static Property IsUnLock = new Property(14, boolean.class, "isUnLock", false, "IS_UN_LOCK");
        public final static Property CategoryId = new Property(15, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(16, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsVideo = new Property(17, boolean.class, "isVideo", false, "IS_VIDEO");
        public final static Property IsVip = new Property(18, boolean.class, "isVip", false, "IS_VIP");
        /**
         * Queries on this field must use the column O_SORT; the entity itself is read and written
         * through getSort and setSort.
         */
        public final static Property Sort = new Property(19, int.class, "o_sort", false, "O_SORT");
        public final static Property Clicks = new Property(20, int.class, "clicks", false, "CLICKS");
        public final static Property IsActive = new Property(21, int.class, "isActive", false, "IS_ACTIVE");
    };


    /**
     * Builds the DAO from a configuration alone, without a session.
     */
    public PageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor; the session is handed to AbstractDao together with the
     * configuration.
     */
    public PageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS "PAGE_BEAN"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, which is what lets readEntity read them
        // without null checks; the TEXT columns and _id may hold NULL. With AUTOINCREMENT, SQLite
        // picks the id when a row is inserted with a NULL _id.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pageBeanId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 1: pageId
                "\"NAME\" TEXT," + // 2: name
                "\"THUMBNAIL_URL\" TEXT," + // 3: thumbnailUrl
                "\"CONTENT_URL\" TEXT," + // 4: contentUrl
                "\"ACTIVE_TIME\" TEXT," + // 5: activeTime
                "\"IS_PRESET\" INTEGER NOT NULL ," + // 6: isPreset
                "\"FOR_SALE\" INTEGER NOT NULL ," + // 7: forSale
                "\"IS_NEW\" INTEGER NOT NULL ," + // 8: isNew
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 9: sequence
                "\"OWNER\" TEXT," + // 10: owner
                "\"VOXEL_URL\" TEXT," + // 11: voxelUrl
                "\"GIF_URL\" TEXT," + // 12: gifUrl
                "\"GIFT\" INTEGER NOT NULL ," + // 13: gift
                "\"IS_UN_LOCK\" INTEGER NOT NULL ," + // 14: isUnLock
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 15: categoryId
                "\"CATEGORY_NAME\" TEXT ," + // 16: categoryName
                "\"IS_VIDEO\" INTEGER NOT NULL ," + // 17: isVideo
                "\"IS_VIP\" INTEGER NOT NULL ," + // 18: isVip
                "\"O_SORT\" INTEGER NOT NULL ," + // 19: Sort
                "\"CLICKS\" INTEGER NOT NULL ," + // 20: Clicks
                "\"IS_ACTIVE\" INTEGER NOT NULL );"); // 21: isActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail; when it
        // is true, the call is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageBean entity) {
        // Clearing comes first because the statement is reused: a parameter skipped below for a
        // null field must read as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so an insert gets a fresh id from AUTOINCREMENT; a non-null
        // id is written exactly as given.
        Long pageBeanId = entity.getPageBeanId();
        if (pageBeanId != null) {
            stmt.bindLong(1, pageBeanId);
        }
        // Each parameter position is the column index plus one; for example, pageId at index 1
        // binds to position 2.
        stmt.bindLong(2, entity.getPageId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(6, activeTime);
        }
        // true binds 1 and false binds 0, matching the != 0 test in readEntity.
        stmt.bindLong(7, entity.getIsPreset() ? 1L: 0L);
        stmt.bindLong(8, entity.getForSale() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(10, entity.getSequence());
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(11, owner);
        }
 
        String voxelUrl = entity.getVoxelUrl();
        if (voxelUrl != null) {
            stmt.bindString(12, voxelUrl);
        }
 
        String gifUrl = entity.getGifUrl();
        if (gifUrl != null) {
            stmt.bindString(13, gifUrl);
        }
        stmt.bindLong(14, entity.getGift());
        stmt.bindLong(15, entity.getIsUnLock() ? 1L: 0L);
        stmt.bindLong(16, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(17, categoryName);
        }
        // isVideo and isVip are read through is-style getters, unlike the other booleans, but they
        // bind the same way as 1 or 0.
        stmt.bindLong(18, entity.isVideo() ? 1L: 0L);
        stmt.bindLong(19, entity.isVip() ? 1L: 0L);
        stmt.bindLong(20, entity.getSort());
        stmt.bindLong(21, entity.getClicks());
        // The last position, 22, must equal the number of columns created by createTable.
        stmt.bindLong(22, entity.getIsActive());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PageBean entity) {
        // Performs the same binding as the SQLiteStatement overload, but through greenDAO's
        // DatabaseStatement type; when columns change, the two overloads must be kept identical.
        stmt.clearBindings();
 
        Long pageBeanId = entity.getPageBeanId();
        if (pageBeanId != null) {
            stmt.bindLong(1, pageBeanId);
        }
        stmt.bindLong(2, entity.getPageId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(6, activeTime);
        }
        stmt.bindLong(7, entity.getIsPreset() ? 1L: 0L);
        stmt.bindLong(8, entity.getForSale() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsNew() ? 1L: 0L);
        stmt.bindLong(10, entity.getSequence());
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(11, owner);
        }
 
        String voxelUrl = entity.getVoxelUrl();
        if (voxelUrl != null) {
            stmt.bindString(12, voxelUrl);
        }
 
        String gifUrl = entity.getGifUrl();
        if (gifUrl != null) {
            stmt.bindString(13, gifUrl);
        }
        stmt.bindLong(14, entity.getGift());
        stmt.bindLong(15, entity.getIsUnLock() ? 1L: 0L);
        stmt.bindLong(16, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(17, categoryName);
        }
        stmt.bindLong(18, entity.isVideo() ? 1L: 0L);
        stmt.bindLong(19, entity.isVip() ? 1L: 0L);
        stmt.bindLong(20, entity.getSort());
        stmt.bindLong(21, entity.getClicks());
        stmt.bindLong(22, entity.getIsActive());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column and returns null when the row has no id. The offset is where
        // this table's columns start in the cursor, 0 for a plain single-table query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 22 columns that start at offset; with offset 3, for
        // example, name comes from cursor column 5. Nullable TEXT columns are checked with isNull
        // so that NULL becomes Java null explicitly, while NOT NULL integer columns are read
        // directly. The argument order must match the parameter order of the PageBean constructor.
        PageBean entity = new PageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pageBeanId
            cursor.getInt(offset + 1), // pageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbnailUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // activeTime
            cursor.getShort(offset + 6) != 0, // isPreset
            cursor.getShort(offset + 7) != 0, // forSale
            cursor.getShort(offset + 8) != 0, // isNew
            cursor.getInt(offset + 9), // sequence
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // owner
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // voxelUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gifUrl
            cursor.getInt(offset + 13), // gift
            cursor.getShort(offset + 14) != 0, // isUnLock
            cursor.getInt(offset + 15), // categoryId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // categoryName
            cursor.getShort(offset + 17) != 0, // isVideo
            cursor.getShort(offset + 18) != 0, // isVip
            cursor.getInt(offset + 19), // sort
            cursor.getInt(offset + 20), // clicks
            cursor.getInt(offset + 21) // isActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageBean entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout, so an
        // object refreshed here ends up with the same values the other readEntity would construct.
        entity.setPageBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActiveTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsPreset(cursor.getShort(offset + 6) != 0);
        entity.setForSale(cursor.getShort(offset + 7) != 0);
        entity.setIsNew(cursor.getShort(offset + 8) != 0);
        entity.setSequence(cursor.getInt(offset + 9));
        entity.setOwner(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoxelUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGifUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGift(cursor.getInt(offset + 13));
        entity.setIsUnLock(cursor.getShort(offset + 14) != 0);
        entity.setCategoryId(cursor.getInt(offset + 15));
        entity.setCategoryName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVideo(cursor.getShort(offset + 17) != 0);
        entity.setVip(cursor.getShort(offset + 18) != 0);
        entity.setSort(cursor.getInt(offset + 19));
        entity.setClicks(cursor.getInt(offset + 20));
        entity.setIsActive(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PageBean entity, long rowId) {
        // greenDAO calls this after an insert with the new SQLite row id, which is stored on the
        // entity so that later updates and deletes can find the row by key.
        entity.setPageBeanId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageBean entity) {
        // Null-safe: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPageBeanId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PageBean entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null; it
        // returns true only when the entity already carries an id.
        return entity.getPageBeanId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true: PageBean has a setter for every column, so existing instances can be
        // changed in place, as the second readEntity does.
        return true;
    }
    
}
