/*
 * Turns a native result code into a found flag and region data. Codes -2033, -2032 and 0 count as
 * found, but only 0 replaces the default 16384-byte buffer with the supplied one. The rectangle is
 * stored for every code.
 */
package com.solderex.palmvein.service.bean;

public class DetectRoiResult {
    private boolean isFind = false;
    private byte[] imageRoi = new byte[16384];
    private int[] roiRect;

    public DetectRoiResult(int resultCode, byte[] image_roi, int[] image_roi_rect) {
        switch (resultCode) {
            case -2033:
            case -2032:
                isFind = true;
                break;
            case 0:
                isFind = true;
                imageRoi = image_roi;
                break;
        }
        roiRect = image_roi_rect;
    }

    public boolean isFind() {
        return isFind;
    }

    public byte[] getImageRoi() {
        return imageRoi;
    }

    public int[] getRoiRect() {
        return roiRect;
    }
}
