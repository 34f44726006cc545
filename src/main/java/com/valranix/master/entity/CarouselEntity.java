/*
 * Mutable holder for one carousel slide: image, target and title each have a getter and a setter,
 * so the slide can be filled one field at a time.
 */
package com.valranix.master.entity;

/**
 * 首页轮播图的一项，由URLUtils.getHomeCarousel逐个字段填入。
 */
public class CarouselEntity {

    String img; // 图片地址
    String url; // 文章id或网址
    String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
