/*
 * Declares a click callback that receives the source object and the clicked item's position.
 */
package com.obtetro.sandboxdemo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
