package com.obtetro.sandboxdemo.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the images response. Callers cast the list to ArrayList, so it is always one.
 */
public class UserOnlineWork {
    @SerializedName("page")
    private List<PageBean> page;

    public List<PageBean> getPage() {
        if (page == null) {
            page = new ArrayList<>();
        } else if (!(page instanceof ArrayList)) {
            page = new ArrayList<>(page);
        }
        return page;
    }
}
