/*
 * Holds one DAO per entity type for a single unit of work. The constructor copies each DAO's
 * config from the master's map, gives each copy an identity scope of the requested type, builds
 * the DAOs on those copies and registers them by entity class, so the session's generic calls
 * reach the right DAO. The getters return the same DAO instances for the whole life of the
 * session, and clear() empties all five caches at once.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import com.obtetro.sandboxdemo.bean.CategoriesBean;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the five DAOs; each DAO gets its own copy of the master's DaoConfig.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; they carry the identity-scope caches that clear()
     * empties.
     */
    private final DaoConfig userColorPropertyDaoConfig;
    private final DaoConfig userOfflineWorkDaoConfig;
    private final DaoConfig pageBeanDaoConfig;
    private final DaoConfig categoriesBeanDaoConfig;
    private final DaoConfig themeBeanDaoConfig;

    private final UserColorPropertyDao userColorPropertyDao;
    private final UserOfflineWorkDao userOfflineWorkDao;
    private final PageBeanDao pageBeanDao;
    private final CategoriesBeanDao categoriesBeanDao;
    private final ThemeBeanDao themeBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope instead of sharing one with other
        // sessions made from the same master. The map lookup is null when DaoMaster did not
        // register the class.
        userColorPropertyDaoConfig = daoConfigMap.get(UserColorPropertyDao.class).clone();
        userColorPropertyDaoConfig.initIdentityScope(type);

        userOfflineWorkDaoConfig = daoConfigMap.get(UserOfflineWorkDao.class).clone();
        userOfflineWorkDaoConfig.initIdentityScope(type);

        pageBeanDaoConfig = daoConfigMap.get(PageBeanDao.class).clone();
        pageBeanDaoConfig.initIdentityScope(type);

        categoriesBeanDaoConfig = daoConfigMap.get(CategoriesBeanDao.class).clone();
        categoriesBeanDaoConfig.initIdentityScope(type);

        themeBeanDaoConfig = daoConfigMap.get(ThemeBeanDao.class).clone();
        themeBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every scope is initialised, so each DAO starts out with
        // its cache in place.
        userColorPropertyDao = new UserColorPropertyDao(userColorPropertyDaoConfig, this);
        userOfflineWorkDao = new UserOfflineWorkDao(userOfflineWorkDaoConfig, this);
        pageBeanDao = new PageBeanDao(pageBeanDaoConfig, this);
        categoriesBeanDao = new CategoriesBeanDao(categoriesBeanDaoConfig, this);
        themeBeanDao = new ThemeBeanDao(themeBeanDaoConfig, this);

        // Registered under the entity class, because AbstractDaoSession's generic insert and load
        // calls pick the DAO from the object's class.
        registerDao(UserColorProperty.class, userColorPropertyDao);
        registerDao(UserOfflineWork.class, userOfflineWorkDao);
        registerDao(PageBean.class, pageBeanDao);
        registerDao(CategoriesBean.class, categoriesBeanDao);
        registerDao(ThemeBean.class, themeBeanDao);
    }

    /**
     * Empties every cached entity, so later loads read rows from the database again instead of
     * returning previously loaded objects.
     */
    public void clear() {
        userColorPropertyDaoConfig.clearIdentityScope();
        userOfflineWorkDaoConfig.clearIdentityScope();
        pageBeanDaoConfig.clearIdentityScope();
        categoriesBeanDaoConfig.clearIdentityScope();
        themeBeanDaoConfig.clearIdentityScope();
    }

    public UserColorPropertyDao getUserColorPropertyDao() {
        return userColorPropertyDao;
    }

    public UserOfflineWorkDao getUserOfflineWorkDao() {
        return userOfflineWorkDao;
    }

    public PageBeanDao getPageBeanDao() {
        return pageBeanDao;
    }

    public CategoriesBeanDao getCategoriesBeanDao() {
        return categoriesBeanDao;
    }

    public ThemeBeanDao getThemeBeanDao() {
        return themeBeanDao;
    }

}
