/*
 * On any version change, the greenDAO upgrade hook drops and recreates the four server-fed tables,
 * but only creates USER_COLOR_PROPERTY when it is absent, so the user's saved works survive.
 */
package com.obtetro.sandboxdemo.component;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obtetro.sandboxdemo.databaseAPI.dao.CategoriesBeanDao;
import com.obtetro.sandboxdemo.databaseAPI.dao.DaoMaster;
import com.obtetro.sandboxdemo.databaseAPI.dao.PageBeanDao;
import com.obtetro.sandboxdemo.databaseAPI.dao.ThemeBeanDao;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserColorPropertyDao;
import com.obtetro.sandboxdemo.databaseAPI.dao.UserOfflineWorkDao;

import org.greenrobot.greendao.database.Database;

/**
 * App database helper. On a schema upgrade the server-fed tables are rebuilt, while the user's
 * works in USER_COLOR_PROPERTY are kept.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // ifExists true: a table absent from the old schema does not fail the upgrade.
        UserOfflineWorkDao.dropTable(db, true);
        PageBeanDao.dropTable(db, true);
        CategoriesBeanDao.dropTable(db, true);
        ThemeBeanDao.dropTable(db, true);

        // ifNotExists true keeps an existing table and its rows; the rest pass false, since they
        // were just dropped.
        UserColorPropertyDao.createTable(db, true);
        UserOfflineWorkDao.createTable(db, false);
        PageBeanDao.createTable(db, false);
        CategoriesBeanDao.createTable(db, false);
        ThemeBeanDao.createTable(db, false);
    }
}
