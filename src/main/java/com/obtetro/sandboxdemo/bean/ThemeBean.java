/*
 * Holds the saved state of one theme file: an id, the current and original file names, a theme id,
 * a finished flag, and two JSON strings for click and colour data. The strings are stored as
 * given, and nothing here parses or checks them.
 */
package com.obtetro.sandboxdemo.bean;

public class ThemeBean {
    /**
     * These fields have no access modifier, so code in this package can read and write them
     * directly without the accessors.
     */
    Long id;
    String fileName;
    String originalFileName;
    int themeId;
    boolean isFinish;
    String clickJson;
    String colorJson;

    public ThemeBean() {

    }

    /**
     * Sets every field, id included.
     */
    public ThemeBean(Long id, String fileName, String originalFileName, int themeId, boolean isFinish, String clickJson, String colorJson) {
        this.id = id;
        this.fileName = fileName;
        this.originalFileName = originalFileName;
        this.themeId = themeId;
        this.isFinish = isFinish;
        this.clickJson = clickJson;
        this.colorJson = colorJson;
    }

    /**
     * Same as the full constructor but without id, which stays null. isFinish is taken as given
     * rather than defaulting to false.
     */
    public ThemeBean(String fileName, String originalFileName, int themeId, boolean isFinish, String clickJson, String colorJson) {
        this.fileName = fileName;
        this.originalFileName = originalFileName;
        this.themeId = themeId;
        this.isFinish = isFinish;
        this.clickJson = clickJson;
        this.colorJson = colorJson;
    }

    public String getClickJson() {
        return clickJson;
    }

    public String getColorJson() {
        return colorJson;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsFinish() {
        return isFinish;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setClickJson(String clickJson) {
        this.clickJson = clickJson;
    }

    public void setColorJson(String colorJson) {
        this.colorJson = colorJson;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
