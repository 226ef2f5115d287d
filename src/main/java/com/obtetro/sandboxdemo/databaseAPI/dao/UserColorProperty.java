/*
 * Holds one user colouring record as plain fields with getters and setters: an id, a stored image
 * path, two JSON strings, online and sale flags, an owner name and a bitmap identifier. The class
 * reads and writes no database itself.
 */
package com.obtetro.sandboxdemo.databaseAPI.dao;

/**
 * 用户调色属性主表
 */

public class UserColorProperty {
    /**
     * Stays null when the object is built with the no-argument or the seven-argument constructor.
     */
    Long id;//数据表ID,主键
    String originalFilePath;//记录原图存储地址
    String colorJson;
    boolean isOnLine;//是否上线，默认为false
    boolean isSale;//是否已经售卖
    String owner;//所有者,账号名称
    String clickJson;
    String bitmapId;

    /**
     * Leaves every field at its default value: null references and false flags.
     */
    public UserColorProperty() {

    }

    /**
     * Full constructor that sets every field, including id.
     */
    public UserColorProperty(Long id, String originalFilePath, String colorJson,
            boolean isOnLine, boolean isSale, String owner, String clickJson,
            String bitmapId) {
        this.id = id;
        this.originalFilePath = originalFilePath;
        this.colorJson = colorJson;
        this.isOnLine = isOnLine;
        this.isSale = isSale;
        this.owner = owner;
        this.clickJson = clickJson;
        this.bitmapId = bitmapId;
    }


    /**
     * Builds a record without an id, so id stays null. The argument order differs from the full
     * constructor, with isOnLine first and bitmapId before clickJson, so callers must take care
     * not to swap the same-typed String arguments.
     */
    public UserColorProperty(boolean isOnLine, String originalFilePath, String colorJson, boolean isSale, String owner, String bitmapId, String clickJson) {
        this.originalFilePath = originalFilePath;
        this.colorJson = colorJson;
        this.isOnLine = isOnLine;
        this.isSale = isSale;
        this.owner = owner;
        this.clickJson = clickJson;
        this.bitmapId = bitmapId;
    }

    public String getBitmapId() {
        return bitmapId;
    }

    public String getClickJson() {
        return clickJson;
    }

    public String getColorJson() {
        return colorJson;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsOnLine() {
        return isOnLine;
    }

    public boolean getIsSale() {
        return isSale;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public String getOwner() {
        return owner;
    }

    public void setBitmapId(String bitmapId) {
        this.bitmapId = bitmapId;
    }

    public void setClickJson(String clickJson) {
        this.clickJson = clickJson;
    }

    public void setColorJson(String colorJson) {
        this.colorJson = colorJson;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOnLine(boolean onLine) {
        isOnLine = onLine;
    }

    public void setIsSale(boolean sale) {
        isSale = sale;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
