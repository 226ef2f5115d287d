package com.obtetro.sandboxdemo.appInterface;

/**
 * Tap callback for a library work, given its list position, an untyped local tag, and the category
 * and page ids.
 */
public interface IOnLibraryWorkOnClick {
    void OnOnLineLibraryWorkClick(int pos, Object localTag, int categoryId, int pageId);
}
