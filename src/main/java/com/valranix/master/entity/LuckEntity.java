/*
 * Plain holder for a single ys string, with no checks on set.
 */
package com.valranix.master.entity;

public class LuckEntity {

    String ys;

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }
}
