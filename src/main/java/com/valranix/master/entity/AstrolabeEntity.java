/*
 * Carries one chart result, an image address and its interpretation, with getters only and no
 * setters.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 星盘结果(a=xingpan)。
 */
public class AstrolabeEntity implements Serializable {

    String img; // 星盘图片地址
    String text; // 星盘解析

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
