package com.brilavik.helper.test;

/**
 * Holder for a single int value, which is 0 until it is set.
 */
public class KindTag {

    private int paramal;

    public int getParamal() {
        return paramal;
    }

    public void setParamal(int paramal) {
        this.paramal = paramal;
    }
}
