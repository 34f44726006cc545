/*
 * Holds one region row from the region database: its own code, display name and parent code.
 * toString returns the name, so adapters that print the object show the region's name.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 省市区的一项，来自DBhelper。pcode是上一级的code，省为"0"。
 */
public class Area implements Serializable {

    private String code;
    private String name;
    private String pcode;

    public Area(String code, String name, String pcode) {
        this.code = code;
        this.name = name;
        this.pcode = pcode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPcode() {
        return pcode;
    }

    @Override
    public String toString() {
        return name;
    }
}
