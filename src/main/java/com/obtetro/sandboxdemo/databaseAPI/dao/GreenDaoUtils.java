/*
 * Keeps one shared greenDAO session over the app database and exposes static helpers for each
 * table: the user's colored works, offline work packs, online page models, category tags and theme
 * packs. initGreenDao must run once before any other method, because every helper reads the DAO
 * fields it fills. Several queries reuse static lists as their result buffers and return those
 * same lists, so a later query of the same kind clears a list a caller may still hold.
 * queryPromoteVoxelPageBean stores the promoted model name that queryPageBean(0) later filters
 * out.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obtetro.sandboxdemo.SandBoxDemoApplication;
import com.obtetro.sandboxdemo.bean.CategoriesBean;
import com.obtetro.sandboxdemo.bean.PageBean;
import com.obtetro.sandboxdemo.bean.ThemeBean;
import com.obtetro.sandboxdemo.bean.UserOfflineWork;
import com.obtetro.sandboxdemo.component.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoUtils {
    private static DaoMaster.DevOpenHelper helper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static UserColorPropertyDao sUserColorPropertyDao;
    /**
     * Writable database opened by initGreenDao; the session and every DAO field are built on it.
     */
    private static SQLiteDatabase db;
    //存储用户的离线作品
    private static UserOfflineWorkDao sUserOfflineWorkDao;

    //存储离线作品的集合
    private static List<UserOfflineWork> mUserOfflineWorkList = new ArrayList<>();
    private static ArrayList<UserColorProperty> mUserColorPropertyList = new ArrayList<>();

    //存储用户的在线作品
    private static PageBeanDao sUserOnlineWorkDao;

    //存储标签Bean
    private static CategoriesBeanDao sCategoriesBeanDao;
    /**
     * Returned directly by queryCategory, so the next queryCategory call changes a list a caller
     * may still be holding.
     */
    private static List<CategoriesBean> mCategoriesBeanList = new ArrayList<>();

    //优先展示PageBean的列表
    private static List<PageBean> mPageBeanList = new ArrayList<>();

    //存储主题包（CategoriesBean存储标签包，ThemeBean：存储各个标签包都有哪些主题，每个主题均有一个themeId区分）
    private static ThemeBeanDao mThemeBeanDao;
    /**
     * Shared by the four theme queries below; a list returned by queryThemeBeanByThemeId is
     * emptied by any later theme query.
     */
    private static List<ThemeBean> mThemeBeanList = new ArrayList<>();

    //优先导出voxel模型PageBean的名称
    private static String promoteVoxelPageBeanName = "";


    /**
     * 删除作品
     *
     * @param bean
     */
    public static void deleteUserPage(UserColorProperty bean) {
        // Deletes by primary key only, so the bean must carry the id it was loaded with.
        sUserColorPropertyDao.deleteByKey(bean.getId());
    }


    /**
     * 查询作品是否已在数据库存在，存在则返回，否则返回null
     *
     * @param originalFilePath
     */
    public static UserColorProperty findUserWork(String originalFilePath) {
        // Results come newest first (descending id), so when several rows match, the one with the
        // highest id is returned.
        List<UserColorProperty> list = queryUserPage();
        for (UserColorProperty item : list) {
            // Matching ignores case and tolerates the "finish" suffix in either direction: a query
            // "a/bfinish" matches a stored "a/b" through replace, and a query "a/b" matches a
            // stored "a/bfinish". replace removes every occurrence of "finish", not only a
            // trailing one.
            if (item.getOriginalFilePath().equalsIgnoreCase(originalFilePath)
                    || item.getOriginalFilePath().equalsIgnoreCase(originalFilePath.replace("finish", ""))
                    || item.getOriginalFilePath().equalsIgnoreCase(originalFilePath + "finish")) {
                return item;
            }
        }
        return null;
    }


    /**
     * 初始化GreenDao数据库表格
     */
    public static void initGreenDao(Context context) {
        // Everything below depends on this database; calling any other helper before this method
        // leaves the DAO fields null.
        db = new MySQLiteOpenHelper(context, "obtetro-starcoloring-db", null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        sUserColorPropertyDao = daoSession.getUserColorPropertyDao();
        sUserOfflineWorkDao = daoSession.getUserOfflineWorkDao();
        sUserOnlineWorkDao = daoSession.getPageBeanDao();
        sCategoriesBeanDao = daoSession.getCategoriesBeanDao();
        mThemeBeanDao = daoSession.getThemeBeanDao();
    }

    /**
     * 存储用户的作品
     *
     * @param bean
     */
    public static void insertUserPage(UserColorProperty bean) {
        // Replaces rather than duplicates: the matching record found by findUserWork is deleted
        // first, then the new bean is inserted.
        UserColorProperty userColorProperty = findUserWork(bean.getOriginalFilePath());
        if (userColorProperty != null) {
            deleteUserPage(userColorProperty);
        }
        sUserColorPropertyDao.insert(bean);
    }

    /**
     * 查询用户的作品
     *
     * @return
     */
    public static ArrayList<UserColorProperty> queryUserPage() {
        ArrayList<UserColorProperty> list = new ArrayList<>();
        list.addAll(sUserColorPropertyDao.queryBuilder().orderDesc(UserColorPropertyDao.Properties.Id).list());
        return list;
    }


    //存储、查询分类标签和所有离线作品包

    public static void insertCategory(List<CategoriesBean> list) {
        // insertOrReplace overwrites rows that share a primary key, so re-sending the same
        // categories updates them instead of failing.
        sCategoriesBeanDao.insertOrReplaceInTx(list);
    }

    /**
     * 存储单个作品
     *
     * @param work
     */
    public static void insertOfflineBean(UserOfflineWork work) {
        sUserOfflineWorkDao.insert(work);
    }

    public static void insertOfflineBean(List<UserOfflineWork> list) {
        // The list form replaces rows with the same key, while the single-item overload above does
        // a plain insert.
        sUserOfflineWorkDao.insertOrReplaceInTx(list);
    }

    /**
     * 查询当前标签的作品包的是否已固定
     *
     * @param category
     * @return
     */
    public static boolean queryOffLineBean(int category) {
        mUserOfflineWorkList.clear();
        // Loads the whole table and scans it in memory; returns true as soon as any offline work
        // has the given category.
        mUserOfflineWorkList.addAll(sUserOfflineWorkDao.loadAll());
        for (int i = 0; i < mUserOfflineWorkList.size(); i++) {
            if (mUserOfflineWorkList.get(i).getCategory() == category)
                return true;
        }
        return false;
    }

    /**
     * 查询离线作品包
     */
    public static ArrayList<UserOfflineWork> queryOfflineWork(int category) {
        ArrayList<UserOfflineWork> list = new ArrayList<>();
        // Category 0 means every category, so the whole table is returned unfiltered.
        if (category == 0) {
            list.addAll(sUserOfflineWorkDao.loadAll());
        } else {
            list.addAll(sUserOfflineWorkDao.queryBuilder().where(UserOfflineWorkDao.Properties.Category.eq(category)).list());
        }
        return list;
    }

    /**
     * 返回第一条数据
     *
     * @return
     */
    public static UserOfflineWork queryOfflineWorkRewardBean() {
        mUserOfflineWorkList.clear();
        // Gift 1 plus still locked; with no sort order the first row is whatever the database
        // yields first.
        mUserOfflineWorkList.addAll(sUserOfflineWorkDao.queryBuilder().where(UserOfflineWorkDao.Properties.Gift.eq(1), UserOfflineWorkDao.Properties.IsUnLock.eq(false)).list());
        if (null != mUserOfflineWorkList && mUserOfflineWorkList.size() > 0) {
            return mUserOfflineWorkList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 修改离线作品包的固定内容
     */
    public static void upDataOfflineWork(UserOfflineWork work) {
        sUserOfflineWorkDao.update(work);
    }


    //存储、查询分类标签和所有在线作品

    /**
     * 插入数据:数据库中已有同名模型时，把id、是否解锁、点击数拷贝到当前Bean中
     *
     * @param list
     */
    public static void insertOrUpdateOnlineBean(List<PageBean> list) {

        for (int i = 0; i < list.size(); i++) {
            //查找当前最新的模型池与数据库的匹配，存在则更新数据库，不存在则仅仅插入
            PageBean bean = sUserOnlineWorkDao.queryBuilder().where(PageBeanDao.Properties.Name.eq(list.get(i).getName())).unique();
            if (null != bean) {
                list.get(i).setPageBeanId(bean.getPageBeanId());
                list.get(i).setIsUnLock(bean.getIsUnLock());
                list.get(i).setClicks(bean.getClicks());
            }
        }
        // Beans with no stored match keep whatever id they arrived with.
        sUserOnlineWorkDao.insertOrReplaceInTx(list);
    }

    public static void upDataOnlineWork(PageBean pageBean) {
        sUserOnlineWorkDao.update(pageBean);
    }

    /**
     * 更新在线模型池
     *
     * @param list
     */
    public static void updateOnlineBean(List list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                // Unlike insertOrUpdateOnlineBean, only the id and unlock flag are carried over;
                // clicks come from the incoming bean.
                PageBean bean = sUserOnlineWorkDao.queryBuilder().where(PageBeanDao.Properties.Name.eq(((PageBean) list.get(i)).getName())).unique();
                if (null != bean) {
                    ((PageBean) list.get(i)).setPageBeanId(bean.getPageBeanId());
                    ((PageBean) list.get(i)).setIsUnLock(bean.getIsUnLock());
                }
            }
            // One transaction for the whole list; if anything throws, the catch below repeats the
            // lookups and updates only the beans that matched a stored row, one at a time.
            sUserOnlineWorkDao.updateInTx(list);
        } catch (Exception e) {
            for (int i = 0; i < list.size(); i++) {
                PageBean bean = sUserOnlineWorkDao.queryBuilder().where(PageBeanDao.Properties.Name.eq(((PageBean) list.get(i)).getName())).unique();
                if (null != bean) {
                    ((PageBean) list.get(i)).setPageBeanId(bean.getPageBeanId());
                    ((PageBean) list.get(i)).setIsUnLock(bean.getIsUnLock());
                    sUserOnlineWorkDao.updateInTx((PageBean) list.get(i));
                }
            }
        }
    }

    /**
     * 查询当前标签的作品包的是否已固定
     *
     * @param category
     * @return
     */
    public static boolean queryOnlineBean(String pageName,int category) {
        QueryBuilder<PageBean> queryBuilder = sUserOnlineWorkDao.queryBuilder();
        // Returns true when any active page exists in the category.
        queryBuilder.where(PageBeanDao.Properties.CategoryId.eq(category),
                PageBeanDao.Properties.IsActive.eq(1)
        );
        List<PageBean> list = queryBuilder.list();
        if (null != list && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询在线作品:isActive为1
     */
    public static ArrayList<PageBean> queryPageBean(int category) {
        // Category 0 lists every active page, newest id first; when the application reports a
        // promoted voxel model, that model's name is excluded.
        if (category == 0) {
            if (SandBoxDemoApplication.getInstance().isHaveVixelPromote())
                return (ArrayList<PageBean>) sUserOnlineWorkDao.queryBuilder().orderDesc(PageBeanDao.Properties.PageBeanId)
                        .where(PageBeanDao.Properties.Name.notEq(promoteVoxelPageBeanName), PageBeanDao.Properties.IsActive.eq(1)).list();
            else
                return (ArrayList<PageBean>) sUserOnlineWorkDao.queryBuilder().orderDesc(PageBeanDao.Properties.PageBeanId)
                        .where(PageBeanDao.Properties.IsActive.eq(1)).list();

        }
        QueryBuilder<PageBean> queryBuilder = sUserOnlineWorkDao.queryBuilder();
        // The same two conditions are also added again in the call below, so the query carries
        // them twice.
        queryBuilder.where(PageBeanDao.Properties.CategoryId.eq(category), PageBeanDao.Properties.IsActive.eq(1));
        mPageBeanList.clear();
        mPageBeanList.addAll(queryBuilder.where(PageBeanDao.Properties.CategoryId.eq(category),
                PageBeanDao.Properties.IsActive.eq(1)).orderDesc(PageBeanDao.Properties.PageBeanId).list());


        return (ArrayList<PageBean>) mPageBeanList;
    }


    /**
     * 查询优先展示的voxel模型
     */
    public static PageBean queryPromoteVoxelPageBean() {
        QueryBuilder<PageBean> queryBuilder = sUserOnlineWorkDao.queryBuilder();
        // Picks the model with a non-empty voxel URL and the latest ActiveTime, and remembers its
        // name for queryPageBean(0).
        queryBuilder.where(PageBeanDao.Properties.VoxelUrl.notEq(""));
        List<PageBean> list = queryBuilder.orderDesc(PageBeanDao.Properties.ActiveTime).list();
        if (null != list && list.size() > 0) {
            promoteVoxelPageBeanName = list.get(0).getName();
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 返回第一条数据
     *
     * @return
     */
    public static PageBean queryRewardBean() {
        mPageBeanList.clear();
        // Locked gift pages sorted by descending id, so the newest one is returned.
        mPageBeanList.addAll(sUserOnlineWorkDao.queryBuilder().where(PageBeanDao.Properties.Gift.eq(1),
                PageBeanDao.Properties.IsUnLock.eq(false)).orderDesc(PageBeanDao.Properties.PageBeanId).list());
        if (null != mPageBeanList && mPageBeanList.size() > 0) {
            return mPageBeanList.get(0);
        } else {
            return null;
        }
    }


    //存储主题包、查询主题包的数据

    /**
     * 存储主题包
     *
     * @param list
     */
    public static void insertThemeBean(List<ThemeBean> list) {
        // Plain insert, unlike the insertOrReplace used for other tables; rows are not matched
        // against existing ones.
        mThemeBeanDao.insertInTx(list);
    }

    /**
     * 根据主题id查询主题包的详细信息
     * 根据CategoriesBean查询ThemeBean
     *
     * @return
     */
    public static List<ThemeBean> queryThemeBeanByThemeId(int themeId) {
        if (null == mThemeBeanList) {
            mThemeBeanList = new ArrayList<>();
        }
        mThemeBeanList.clear();
        // Ascending id keeps the themes in insertion order.
        mThemeBeanList.addAll(mThemeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.ThemeId.eq(themeId)).orderAsc(ThemeBeanDao.Properties.Id).list());
        return mThemeBeanList;
    }

    public static ThemeBean queryThemeBeanByName(String fileName) {
        // unique() throws if two themes share the file name.
        return mThemeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.FileName.eq(fileName)).unique();
    }

    public static boolean queryThemeBeanIsFinishedByName(String fileName) {
        ThemeBean bean = mThemeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.FileName.eq(fileName)).unique();
        // A missing theme counts as not finished.
        return bean != null && bean.getIsFinish();
    }

    /**
     * 更新本地ThemeBean
     *
     * @param themeBean
     */
    public static void updateThemeBean(ThemeBean themeBean) {
        mThemeBeanDao.update(themeBean);
    }

    //判断当前主题的图片是否全部完成

    /**
     * 获取主题包中的作品是否全部完成
     *
     * @return
     */
    public static boolean isAllThemeWorkFinish(int currentID) {
        if (null == mThemeBeanList) {
            mThemeBeanList = new ArrayList<>();
        }
        mThemeBeanList.clear();
        // Finished means no unfinished row remains; a theme id with no rows at all also reports
        // true.
        mThemeBeanList.addAll(mThemeBeanDao.queryBuilder()
                .where(ThemeBeanDao.Properties.IsFinish.eq(false),
                        ThemeBeanDao.Properties.ThemeId.eq(currentID)).orderAsc(ThemeBeanDao.Properties.Id).list());
        if (mThemeBeanList != null && mThemeBeanList.size() > 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 查询所有已激活的标签包，按sequence排序，为空时返回null
     *
     * @return 标签包列表
     */
    public static List<CategoriesBean> queryCategory() {
        mCategoriesBeanList.clear();
        // Only active categories, ordered by Sequence.
        mCategoriesBeanList.addAll(sCategoriesBeanDao.queryBuilder().orderAsc(CategoriesBeanDao.Properties.Sequence).where(CategoriesBeanDao.Properties.IsActive.eq(1)).list());

        // Returns null instead of an empty list, so callers must check for null.
        if (null != mCategoriesBeanList && mCategoriesBeanList.size() > 0) {
            return mCategoriesBeanList;
        } else {
            return null;
        }
    }

    //根据标签名称，获取标签ID，标签可以是中文也可以是英文,若查无此标签，则返回0
    public static int queryCategoryId(String categoryName) {
        int result = 0;
        try {
            CategoriesBean unique;
            // Matches either the local or the default name. Any exception, including unique()
            // finding more than one row, is swallowed and gives 0, the same as no match.
            unique = sCategoriesBeanDao.queryBuilder().whereOr(CategoriesBeanDao.Properties.LocalName.eq(categoryName),
                    CategoriesBeanDao.Properties.Name.eq(categoryName)).unique();
            if (null == unique) {
                result = 0;
            } else {
                result = unique.getId().intValue();
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    //根据主题id，获取当前主题完成的着色数量
    public static int queryFinishCountByThemeId(int themeId) {
        mThemeBeanList.clear();
        // Counts the rows for this theme that are marked finished.
        mThemeBeanList.addAll(mThemeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.ThemeId.eq(themeId),
                ThemeBeanDao.Properties.IsFinish.eq(true)).list());
        return mThemeBeanList != null ? mThemeBeanList.size() : 0;
    }

    //根据主题id，返回第一个未完成的着色的信息
    public static ThemeBean queryNotFinishColorById(int themeId) {
        mThemeBeanList.clear();
        // Ascending id makes this the earliest unfinished theme row.
        mThemeBeanList.addAll(mThemeBeanDao.queryBuilder().where(ThemeBeanDao.Properties.ThemeId.eq(themeId),
                ThemeBeanDao.Properties.IsFinish.eq(false)).orderAsc(ThemeBeanDao.Properties.Id).list());
        if (null != mThemeBeanList && mThemeBeanList.size() > 0) {
            return mThemeBeanList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 删除所有作品，包含在线和离线作品
     */
    public static void deleteAllWork() {
        // Clears only the online and offline tables; user works, categories and themes stay.
        sUserOnlineWorkDao.deleteAll();
        sUserOfflineWorkDao.deleteAll();
    }

}
