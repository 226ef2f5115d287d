package com.obtetro.sandboxdemo.appInterface;

import java.util.List;

/**
 * Tag tap callback, passing the tag's category, its display string, the page ids it holds and its
 * colour string.
 */
public interface ITagOnClick {
    void onTagClick(int categoryId, String categoryString, List<String> pageIdList, String color);
}
