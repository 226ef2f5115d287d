/*
 * Holds one offline work entry read through Jackson. The JSON keys filename, id, isforsale, gift,
 * name and category fill their fields by annotation. A local Long id, unlock, video and VIP flags,
 * a sort value and a click count sit alongside them. Every member is a plain getter or setter with
 * no checks.
 */
package com.obtetro.sandboxdemo.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserOfflineWork {
    /**
     * A Long id kept apart from offlineWorkId; it can be null, as it is after the no-argument
     * constructor.
     */
    private Long lineWorkId;

    @JsonProperty("filename")
    private String filename;

    /**
     * The JSON key id lands in this String field rather than in lineWorkId.
     */
    @JsonProperty("id")
    private String offlineWorkId;

    @JsonProperty("isforsale")
    private boolean isforsale;

    @JsonProperty("gift")
    private int gift;

    @JsonProperty("name")
    private String name;

    /**
     * Category arrives here as a plain int number, with no nested object.
     */
    @JsonProperty("category")
    private int category;

    private boolean isUnLock;

    private boolean isVideo;

    private boolean isVip;

    private int sort;

    private int clicks;

    public UserOfflineWork() {

    }

    /**
     * Parameters follow the field declaration order, so lineWorkId comes first and clicks last.
     */
    public UserOfflineWork(Long lineWorkId, String filename, String offlineWorkId, boolean isforsale, int gift, String name, int category, boolean isUnLock, boolean isVideo, boolean isVip, int sort, int clicks) {
        this.lineWorkId = lineWorkId;
        this.filename = filename;
        this.offlineWorkId = offlineWorkId;
        this.isforsale = isforsale;
        this.gift = gift;
        this.name = name;
        this.category = category;
        this.isUnLock = isUnLock;
        this.isVideo = isVideo;
        this.isVip = isVip;
        this.sort = sort;
        this.clicks = clicks;
    }

    public int getCategory() {
        return this.category;
    }

    public String getFilename() {
        return this.filename;
    }

    public int getGift() {
        return this.gift;
    }

    public boolean getIsUnLock() {
        return this.isUnLock;
    }

    public boolean getIsforsale() {
        return this.isforsale;
    }

    public Long getLineWorkId() {
        return this.lineWorkId;
    }

    public String getName() {
        return this.name;
    }

    public String getOfflineWorkId() {
        return this.offlineWorkId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setIsUnLock(boolean isUnLock) {
        this.isUnLock = isUnLock;
    }

    public void setIsforsale(boolean isforsale) {
        this.isforsale = isforsale;
    }

    public void setLineWorkId(Long lineWorkId) {
        this.lineWorkId = lineWorkId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfflineWorkId(String offlineWorkId) {
        this.offlineWorkId = offlineWorkId;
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
}
