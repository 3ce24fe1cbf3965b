package com.solderex.palmvein.device.bean;

public class CaptureResult {
    private final byte[] image;//采集的原始图像
    private final int proximity;//接近感应强度

    public CaptureResult(byte[] image, int proximity) {
        this.image = image;
        this.proximity = proximity;
    }

    public byte[] getImage() {
        return image;
    }
}
