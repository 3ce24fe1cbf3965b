package standin;

import com.solderex.palmvein.device.SDPVDeviceAgent;
import com.solderex.palmvein.usb.SDUSBConnect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's device libraries (channel_usb, SDPVDeviceJNI): answers SDPVDeviceAgent's
 * native methods from the simulated sensor, PalmSensor. No native library is loaded.
 */
@Implements(SDPVDeviceAgent.class)
public class ShadowSDPVDeviceAgent {
    static final String FIRMWARE_VERSION = "SIM-PV-1.0.0";
    static final String SERIAL_NUMBER = "SIMPV0000000001";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int sdpv_device_initialize(long[] device_handle, int device_num, byte[] device_info,
                                         SDUSBConnect sdusbConnect) {
        device_handle[0] = device_num + 1;
        return 0;
    }

    @Implementation
    protected int sdpv_device_terminate(long device_handle) {
        return 0;
    }

    @Implementation
    protected int sdpv_device_get_parameter(long device_handle, String key, byte[] value, int value_size) {
        String answer = "firmware_version".equals(key) ? FIRMWARE_VERSION
                : "serial_number".equals(key) ? SERIAL_NUMBER : null;
        if (device_handle == 0 || answer == null) {
            return -1010;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, value, 0, Math.min(bytes.length, value_size));
        return 0;
    }

    @Implementation
    protected int sdpv_device_capture_image_ex(long device_handle, byte[] image, int image_size,
                                               int[] width, int[] height, int[] proximity_intensity, int flags) {
        if (device_handle == 0) {
            return -1022;
        }
        if (!PalmSensor.capture(image)) {
            return -1031;
        }
        width[0] = PalmSensor.WIDTH;
        height[0] = PalmSensor.HEIGHT;
        proximity_intensity[0] = 200;
        return 0;
    }

    @Implementation
    protected int sdpv_device_light_led_rgb(long device_handle, int color, long duration_ms) {
        return device_handle == 0 ? -1022 : 0;
    }
}
