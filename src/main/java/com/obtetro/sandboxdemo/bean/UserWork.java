package com.obtetro.sandboxdemo.bean;

/**
 * One entry of the library grid: an online page or an offline work, with the keys it is sorted by.
 */
public class UserWork {
    /**
     * The constructor used decides which of pageBean and offlineWork is set. The other stays null.
     */
    private PageBean pageBean;
    private UserOfflineWork offlineWork;
    private boolean isNew;
    private int clicks;
    private int sort;

    public UserWork(PageBean pageBean, boolean isNew, int clicks, int sort) {
        this.pageBean = pageBean;
        this.isNew = isNew;
        this.clicks = clicks;
        this.sort = sort;
    }

    public UserWork(UserOfflineWork offlineWork, int clicks, int sort) {
        this.offlineWork = offlineWork;
        // Offline works are never marked new.
        this.isNew = false;
        this.clicks = clicks;
        this.sort = sort;
    }

    public PageBean getPageBean() {
        return pageBean;
    }

    public UserOfflineWork getOfflineWork() {
        return offlineWork;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getClicks() {
        return clicks;
    }

    public int getSort() {
        return sort;
    }
}
