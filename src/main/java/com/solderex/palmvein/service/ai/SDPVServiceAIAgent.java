/*
 * Lazily creates one shared agent object and declares native functions that run image detection,
 * region extraction and antispoof checks, taking the pixels, width and height as arguments.
 * Results come back as int status codes and through the arrays the caller supplies.
 * sdpv_service_initialize takes a long array, while the other handle-based calls take a single
 * long handle.
 */
package com.solderex.palmvein.service.ai;

public class SDPVServiceAIAgent {
    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile SDPVServiceAIAgent sdpvServiceAgent = null;

    private SDPVServiceAIAgent() {}

    public static SDPVServiceAIAgent getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (sdpvServiceAgent == null) {
            synchronized (SDPVServiceAIAgent.class) {
                if (sdpvServiceAgent == null) {
                    sdpvServiceAgent = new SDPVServiceAIAgent();
                }
            }
        }
        return sdpvServiceAgent;
    }

    public native int sdpv_service_initialize(long[] h_service, String licenseFile);

    public native int sdpv_service_terminate(long h_service);

    public native int sdpv_service_get_version(byte[] ver_info, int len);

    public native int sdpv_service_detect_roi(long h_service, byte[] image, int img_width, int img_height,
                                              int[] hand_rect);

    public native int sdpv_service_hand_roi(long h_service, byte[] image, int img_width, int img_height,
                                              byte[] imageRoi, int[] handRect, int[] roiRect, float[] landmark,
                                              int[] roiGray, int[] handCls);

    public native int sdpv_service_antispoof(long h_service, byte[] image, int img_width, int img_height,
                                             int[] hand_rect, float[] landmark, float[] score);

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method can be called.
        System.loadLibrary("SDPVServiceAIJNI");
    }
}
