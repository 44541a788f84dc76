/*
 * Mutable holder for one detail image. picUrl starts as an empty string rather than null, and
 * width and height stay 0 until they are set.
 */
package com.alvator.android.mvp.entity;

/**
 * 商品详情图：地址，以及 ImageService 加载后得到的宽高
 */
public class DetailsInfoImgEntity {

    private String picUrl = "";
    private int width;
    private int height;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
