/*
 * Holds one page entry: identifiers, a name, several URLs, flags for sale, unlock, video and VIP
 * status, counters and a category. The category can arrive two ways: as a nested category object
 * that Gson reads from the key category, or as a flat id and name. The category getters and
 * setters give the nested object priority whenever it is non-null. Fields without @SerializedName
 * fall back to Gson's default of matching by field name.
 */
package com.obtetro.sandboxdemo.bean;

import com.google.gson.annotations.SerializedName;

public class PageBean {
    /**
     * A Long, so it can be null. It is kept apart from pageId, which is the field the JSON key id
     * fills.
     */
    private Long pageBeanId;

    @SerializedName("id")
    private int pageId;

    private String name;

    private String thumbnailUrl;

    private String contentUrl;

    private String activeTime;

    private boolean isPreset;

    private boolean forSale;

    private boolean isNew;

    private int sequence;

    private String owner;

    private String voxelUrl;

    private String gifUrl;

    private int gift;

    private boolean isUnLock;

    private boolean isVideo;

    private boolean isVip;

    private int categoryId;

    /**
     * Nested category object. While it is non-null, its id and name override categoryId and
     * categoryName in both the getters and the setters.
     */
    @SerializedName("category")
    private CategoryBean category;

    private String categoryName;

    private int clicks;

    private int sort;

    private int isActive;

    public PageBean() {

    }

    /**
     * Takes the flat categoryId and categoryName and never sets category, so the category getters
     * return these flat values. Parameter order differs from field order: isVideo and isVip follow
     * categoryName, and sort comes before clicks.
     */
    public PageBean(Long pageBeanId, int pageId, String name, String thumbnailUrl, String contentUrl, String activeTime, boolean isPreset, boolean forSale, boolean isNew, int sequence, String owner, String voxelUrl, String gifUrl, int gift, boolean isUnLock, int categoryId, String categoryName, boolean isVideo, boolean isVip, int sort, int clicks, int isActive) {
        this.pageBeanId = pageBeanId;
        this.pageId = pageId;
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.contentUrl = contentUrl;
        this.activeTime = activeTime;
        this.isPreset = isPreset;
        this.forSale = forSale;
        this.isNew = isNew;
        this.sequence = sequence;
        this.owner = owner;
        this.voxelUrl = voxelUrl;
        this.gifUrl = gifUrl;
        this.gift = gift;
        this.isUnLock = isUnLock;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isVideo = isVideo;
        this.isVip = isVip;
        this.sort = sort;
        this.clicks = clicks;
        this.isActive = isActive;
    }

    public String getActiveTime() {
        return this.activeTime;
    }

    public CategoryBean getCategory() {
        return this.category;
    }

    /**
     * Reads through the nested category first. For example, with a category whose id is 5 and a
     * categoryId of 9, this returns 5; with category null, it returns 9.
     */
    public int getCategoryId() {
        if (getCategory() != null) {
            return getCategory().getId();
        }
        return this.categoryId;
    }

    /**
     * Uses the same priority as getCategoryId: the category's name when the object exists,
     * otherwise the flat categoryName.
     */
    public String getCategoryName() {
        if (getCategory() != null) {
            return getCategory().getName();
        }
        return this.categoryName;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public boolean getForSale() {
        return this.forSale;
    }

    public String getGifUrl() {
        return this.gifUrl;
    }

    public int getGift() {
        return this.gift;
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public boolean getIsPreset() {
        return this.isPreset;
    }

    public boolean getIsUnLock() {
        return this.isUnLock;
    }

    public String getName() {
        return this.name;
    }

    public String getOwner() {
        return this.owner;
    }

    public Long getPageBeanId() {
        return this.pageBeanId;
    }

    public int getPageId() {
        return this.pageId;
    }

    public int getSequence() {
        return this.sequence;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getVoxelUrl() {
        return this.voxelUrl;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * Setting null makes the category getters fall back to the flat fields again.
     */
    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    /**
     * The argument is ignored while a category is set, and the category's id is copied in instead.
     * Call order therefore matters: calling setCategory and then setCategoryId(9) stores the
     * category's id. Calling setCategoryId(9) first stores 9, but the getter still hides that
     * value once a category is set.
     */
    public void setCategoryId(int categoryId) {
        if (getCategory() != null) {
            this.categoryId = getCategory().getId();
        } else {
            this.categoryId = categoryId;
        }
    }

    /**
     * Follows setCategoryId: with a category present, the passed name is dropped in favour of the
     * category's name.
     */
    public void setCategoryName(String categoryName) {
        if (getCategory() != null) {
            this.categoryName = getCategory().getName();
        } else {
            this.categoryName = categoryName;
        }
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setForSale(boolean forSale) {
        this.forSale = forSale;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setIsPreset(boolean isPreset) {
        this.isPreset = isPreset;
    }

    public void setIsUnLock(boolean isUnLock) {
        this.isUnLock = isUnLock;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPageBeanId(Long pageBeanId) {
        this.pageBeanId = pageBeanId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVoxelUrl(String voxelUrl) {
        this.voxelUrl = voxelUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
