/*
 * Bundles a full image, its region-of-interest image and an int array locating that region; every
 * field can be replaced through setters.
 */
package com.solderex.palmvein.bean;

public class TraceBean {
    private int[] roiPoint = new int[8];
    private byte[] image;
    private byte[] roiImage;

    public TraceBean(int[] roiPoint, byte[] image, byte[] roiImage) {
        this.roiPoint = roiPoint;
        this.image = image;
        this.roiImage = roiImage;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this bean's points directly.
     */
    public int[] getRoiPoint() {
        return roiPoint;
    }

    public void setRoiPoint(int[] roiPoint) {
        this.roiPoint = roiPoint;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public byte[] getRoiImage() {
        return roiImage;
    }

    public void setRoiImage(byte[] roiImage) {
        this.roiImage = roiImage;
    }
}
