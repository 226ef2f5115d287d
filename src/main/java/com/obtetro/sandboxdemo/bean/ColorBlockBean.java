/*
 * Pairs an integer key with a block count and an index, and orders instances by block count from
 * largest to smallest.
 */
package com.obtetro.sandboxdemo.bean;

import android.support.annotation.NonNull;

public class ColorBlockBean implements Comparable<ColorBlockBean> {
    private int key;
    private int blockCount;
    /**
     * Neither constructor sets this, so it stays 0 until setIndex is called.
     */
    private int index;

    public ColorBlockBean() {

    }

    public ColorBlockBean(int key, int blockCount) {
        this.key = key;
        this.blockCount = blockCount;
    }

    /**
     * Compares with > and < rather than subtraction, so extreme counts cannot overflow. Key and
     * index are ignored, so equal counts compare as 0. For example, counts 3 and 7 sort as 7, then
     * 3.
     */
    @Override
    public int compareTo(@NonNull ColorBlockBean colorBlockBean) {
        if (colorBlockBean.getBlockCount() > this.blockCount) {
            return 1;
        } else if (colorBlockBean.getBlockCount() < this.blockCount) {
            return -1;
        } else {
            return 0;
        }
    }

    public int getBlockCount() {
        return blockCount;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
