/*
 * Mutable holder for one int kind value, defaulting to 0.
 */
package com.brilavik.helper.test;

public class KindTag {

    private int kind;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
