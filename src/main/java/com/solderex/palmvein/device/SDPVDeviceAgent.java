/*
 * Singleton Java front for a native palm vein device library: initialising the class loads the two
 * native libraries, and every device operation is a native method returning an int. Calls taking a
 * long handle act on a device, and outputs such as images, width and height go into
 * caller-allocated arrays with the buffer size passed alongside.
 */
package com.solderex.palmvein.device;

import com.solderex.palmvein.usb.SDUSBConnect;

public class SDPVDeviceAgent {

    /**
     * Private, so instances come only from getInstance.
     */
    private SDPVDeviceAgent() {
    }

    static {
        // Runs once when the class is initialised; if a library is missing, System.loadLibrary
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("channel_usb");
        System.loadLibrary("SDPVDeviceJNI");
    }

    /**
     * volatile makes the instance written inside the synchronized block visible to threads reading
     * it in the unlocked first check.
     */
    private volatile static SDPVDeviceAgent sdpvDeviceAgent = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static SDPVDeviceAgent getInstance() {
        if (sdpvDeviceAgent == null) {
            synchronized (SDPVDeviceAgent.class) {
                if (sdpvDeviceAgent == null) {
                    sdpvDeviceAgent = new SDPVDeviceAgent();
                }
            }
        }
        return sdpvDeviceAgent;
    }

    public native int sdpv_device_get_error_message(int error_code, String error_message,
                                                    int error_message_size);

    public native int sdpv_device_get_version(byte[] version, int version_size);

    public native int sdpv_device_initialize(long[] device_handle, int device_num, byte[] device_info,
                                             SDUSBConnect sdusbConnect);

    public native int sdpv_device_terminate(long device_handle);

    public native int sdpv_device_set_parameter(long device_handle, String key, String value);

    public native int sdpv_device_get_parameter(long device_handle, String key, byte[] value,
                                                int value_size);

    public native int sdpv_device_capture_image(long device_handle, byte[] image, int image_size,
                                                int[] width, int[] height, int flags);

    public native int sdpv_device_capture_image_ex(long device_handle, byte[] image, int image_size,
                                                   int[] width, int[] height, int[] proximity_intensity, int flags);

    public native int sdpv_device_cancel_operation(long device_handle);

    public native int sdpv_device_upgrade_firmware(long device_handle, byte[] firmware,
                                                   int firmware_size);

    public native int sdpv_device_light_led_rgb(long device_handle, int color, long duration_ms);

    public native int sdpv_device_mask_image(byte[] image, int width, int height, byte[] out_image,
                                             int out_image_size);

    public native int sdpv_device_get_proximity_intensity(long device_handle, int[] proximity);

}
