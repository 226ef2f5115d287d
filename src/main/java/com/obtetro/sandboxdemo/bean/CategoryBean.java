package com.obtetro.sandboxdemo.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The "category" object nested in a page of the images response.
 */
public class CategoryBean {
    /**
     * Gson fills these fields through the serialized names. There are no setters.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
