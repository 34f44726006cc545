/*
 * Read-only holder for one daily quiz: its title, introduction, question and answer strings. It is
 * Serializable so it can be passed in an Intent.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 每日一测的内容(a=cs)。
 */
public class TestEntity implements Serializable {

    String title;
    String titledata; // 介绍
    String datapm; // 题目
    String dataaw; // 答案

    public String getTitle() {
        return title;
    }

    public String getTitledata() {
        return titledata;
    }

    public String getDatapm() {
        return datapm;
    }

    public String getDataaw() {
        return dataaw;
    }
}
