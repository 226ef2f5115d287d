/*
 * Declares a dismissal callback that receives the dismissed object typed only as Object.
 */
package com.obtetro.sandboxdemo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
