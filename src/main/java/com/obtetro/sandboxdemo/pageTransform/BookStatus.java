/*
 * Results that a page move reports back to the reading view.
 */
package com.obtetro.sandboxdemo.pageTransform;

public enum  BookStatus {

    LOAD_SUCCESS,
    NEXT_CHAPTER_LOAD_FAILURE,
    NO_NEXT_PAGE,
    NO_PRE_PAGE,
    PRE_CHAPTER_LOAD_FAILURE
}
