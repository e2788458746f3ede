/*
 * Mutable holder for one location-layer icon: a bitmap with width, height, name and rotation, each
 * set and read through a plain getter and setter. Nothing ties the stored width and height to the
 * bitmap's own size, and no value is checked.
 */
package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;

/**
 * 定位图层上的一个图标：图片、尺寸、名称、旋转角
 */
public class OverlayLocationData {
    private Bitmap image;
    private int imgWidth;
    private int imgHeight;
    private String imgName;
    private int rotation;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
