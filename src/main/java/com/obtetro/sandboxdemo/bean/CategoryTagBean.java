/*
 * Gson-mapped categories response body; getCategories never returns null, storing an empty list in
 * the field when the response had none.
 */
package com.obtetro.sandboxdemo.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the categories response.
 */
public class CategoryTagBean {
    @SerializedName("categories")
    private List<CategoriesBean> categories;

    public List<CategoriesBean> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }
}
