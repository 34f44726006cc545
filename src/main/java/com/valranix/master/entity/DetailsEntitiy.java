/*
 * Holds the detail fields of one article; the fields are package-private and have no accessors.
 */
package com.valranix.master.entity;

/**
 * 一篇文章的详情(a=show，URLUtils.getNewsDetails)，字段名即服务器JSON的键。
 */
public class DetailsEntitiy {

    String id;
    String title;
    String date;
    String the_post_thumbnail; // 缩略图地址
    String weixin; // 内容：网址或HTML

}
