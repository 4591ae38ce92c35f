/*
 * Keeps one shared SelectedItemCollection reference and a remember flag in a single instance
 * created when the class loads, so code that stores a collection with setSelectedCollection can
 * later read it back through getInstance.
 */
package com.zhihu.matisse.internal.utils;

import com.zhihu.matisse.internal.model.SelectedItemCollection;

public class SelectedCollection {

    private static final SelectedCollection singleTonInstance = new SelectedCollection();

    /**
     * Starts true and changes only through setRemember; this class itself never reads it.
     */
    private boolean isRemember = true;

    /**
     * Stays null until setSelectedCollection is called; getSelectedCollection returns whatever was last stored.
     */
    private SelectedItemCollection mSelectedCollection;

    /**
     * Being private, it leaves singleTonInstance as the only instance, so every caller sees the
     * same state.
     */
    private SelectedCollection() {

    }

    /**
     * 获取单例
     */
    public static SelectedCollection getInstance() {
        return singleTonInstance;
    }

    public SelectedItemCollection getSelectedCollection() {
        return mSelectedCollection;
    }

    public void setSelectedCollection(SelectedItemCollection collection) {
        mSelectedCollection = collection;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setRemember(boolean remember) {
        isRemember = remember;
    }
}
