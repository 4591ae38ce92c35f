/*
 * Lets a picker report whether it is visible and hide itself.
 */
package com.brilavik.helper.utils.citypicker;

/**
 * Interface : CanShow
 */
public interface CanShow {
    boolean isShow();

    void hide();
}
