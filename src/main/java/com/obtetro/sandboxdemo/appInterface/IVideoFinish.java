/*
 * Single no-argument callback that implementers run when a video finishes.
 */
package com.obtetro.sandboxdemo.appInterface;

public interface IVideoFinish {
    void onVideoFinish();
}
