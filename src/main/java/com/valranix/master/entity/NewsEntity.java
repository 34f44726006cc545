/*
 * Holds one item of article, test or video data as sent by the server. Only the like count and the
 * view count have setters, so these two numbers can change in place while the text fields stay as
 * received.
 */
package com.valranix.master.entity;

import java.io.Serializable;

/**
 * 文章/测试/视频列表的一项，字段名即服务器JSON的键。
 * 整个列表会放进Intent，所以是Serializable。
 */
public class NewsEntity implements Serializable {

    String id;
    String title;
    String the_post_thumbnail; // 缩略图地址
    String date;
    /**
     * This is an int, so it is 0 when never set; the String fields are null in that case.
     */
    int like; // 点赞数
    int look; // 浏览数
    String weixin; // 内容：网址或HTML

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThe_post_thumbnail() {
        return the_post_thumbnail;
    }

    public String getDate() {
        return date;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLook() {
        return look;
    }

    public void setLook(int look) {
        this.look = look;
    }

    public String getWeixin() {
        return weixin;
    }
}
