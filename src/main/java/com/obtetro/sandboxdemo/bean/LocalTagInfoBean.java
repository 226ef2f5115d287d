/*
 * Holds a tag name, its colour string and a list of file names, all set once by the constructor.
 * There are no setters, and the list is kept by reference.
 */
package com.obtetro.sandboxdemo.bean;

import java.util.List;

public class LocalTagInfoBean {
    private String tag;
    private String color;
    private List<String> fileNameList;

    public LocalTagInfoBean(String tag, String color, List<String> fileNameList) {
        this.tag = tag;
        this.color = color;
        this.fileNameList = fileNameList;
    }

    public String getColor() {
        return color;
    }

    public List<String> getFileNameList() {
        return fileNameList;
    }

    public String getTag() {
        return tag;
    }
}
