/*
 * Pairs two image byte arrays from one enrollment capture; both references are stored as given and
 * read back through getters.
 */
package com.solderex.palmvein.bean;

public class EnrollPicture {
    byte[] image_roi;//专用于UI效果显示的图片
    byte[] image;//动态感应过程原图

    public EnrollPicture(byte[] image_roi, byte[] image) {
        this.image_roi = image_roi;
        this.image = image;
    }

    public byte[] getImage_roi() {
        return image_roi;
    }

    public byte[] getImage() {
        return image;
    }


}
