package com.obtetro.sandboxdemo.appInterface;

import java.util.List;

/**
 * Tag tap callback, passing the tag's list position, its name, the file names it covers and its
 * colour string.
 */
public interface ITagOnClick {
    void onTagClick(int position, String tag, List<String> fileNameList, String color);
}
