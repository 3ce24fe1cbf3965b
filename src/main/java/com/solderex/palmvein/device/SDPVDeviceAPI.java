/*
 * Wraps the native palm vein device agent singleton and keeps the open device handle in a
 * one-element array that the native initialize call fills in. Call initialize first: capture,
 * parameter, LED and firmware calls all pass the handle, which stays 0 until then. terminate
 * closes the device and resets the handle to 0, so initialize can be called again. Each call wraps
 * the native return code in a DeviceMsg and attaches buffer data whether or not that code reports
 * success.
 */
package com.solderex.palmvein.device;

import android.content.Context;

import com.solderex.palmvein.device.bean.CaptureResult;
import com.solderex.palmvein.device.bean.DeviceMsg;
import com.solderex.palmvein.usb.SDUSBConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SDPVDeviceAPI {
    /**
     * One-element array so the native layer can write the handle back; 0 means no device is open.
     */
    private long[] deviceHandle = new long[1];
    /**
     * Each captureImage overwrites width and height with the size the native layer reports, and
     * the values persist between calls.
     */
    private int[] width = new int[1];
    private int[] height = new int[1];
    private final String PARAMETER_KEY_PROXIMITY_CANCELLATION = "proximity_cancellation";

    private SDPVDeviceAgent getDevice() {
        return SDPVDeviceAgent.getInstance();
    }

    public String getVersion() {
        // The whole 17-byte buffer becomes the String, so any unused trailing zero bytes stay in
        // the result.
        byte[] version = new byte[17];
        getDevice()
                .sdpv_device_get_version(version, 17);
        return new String(version);
    }

    public DeviceMsg<String> initialize(Context context) {
        // A second initialize while a handle is held returns -4003 and skips the native call; call
        // terminate first.
        if (deviceHandle[0] != 0) {
            return new DeviceMsg<>(-4003);
        }
        byte[] config = null;
        SDUSBConnect sdusbConnect = SDUSBConnect.getInstance(context);//提供一个上下文环境获取实例
        int result = getDevice()
                .sdpv_device_initialize(this.deviceHandle, 0, config, sdusbConnect);
        return new DeviceMsg<>(result);
    }

    public void terminate() {
        if (deviceHandle[0] != 0L) {
            getDevice()
                    .sdpv_device_terminate(deviceHandle[0]);
            // Clearing the handle makes a repeated terminate do nothing and lets initialize run
            // again.
            deviceHandle[0] = 0L;
        }
    }

    public DeviceMsg<CaptureResult> captureImage() {
        // 256000 equals 400 × 640, the dimensions maskImage passes; the whole buffer is returned
        // even when the capture fails.
        byte[] images = new byte[256000];
        int[] proximity_intensity = new int[1];
        int result = getDevice()
                .sdpv_device_capture_image_ex(deviceHandle[0], images, images.length, width, height, proximity_intensity, 0);
        DeviceMsg<CaptureResult> deviceMsg = new DeviceMsg<CaptureResult>(result);
        CaptureResult captureResult = new CaptureResult(images, proximity_intensity[0]);
        deviceMsg.setData(captureResult);
        return deviceMsg;
    }

    public DeviceMsg<byte[]> maskImage(byte[] image) {
        byte[] maskImg = new byte[256000];
        // The dimensions are fixed at 400 by 640 whatever the input's size, while image.length is
        // passed as the length.
        int result = getDevice().sdpv_device_mask_image(image, 400, 640, maskImg, image.length);
        DeviceMsg<byte[]> deviceMsg = new DeviceMsg<>(result);
        deviceMsg.setData(maskImg);
        return deviceMsg;
    }

    public DeviceMsg<String> getSerialNumber() {
        String key = "serial_number";
        byte[] value = new byte[17];
        // Same 17-byte read as getVersion, so the String also keeps any trailing zero bytes.
        int result = getDevice().sdpv_device_get_parameter(deviceHandle[0], key, value, 17);
        DeviceMsg<String> deviceMsg = new DeviceMsg<>(result);
        deviceMsg.setData(new String(value));
        return deviceMsg;
    }

    public DeviceMsg<String> getFirmwareVersion() {
        String key = "firmware_version";
        byte[] value = new byte[17];
        int result = getDevice().sdpv_device_get_parameter(deviceHandle[0], key, value, 17);
        DeviceMsg<String> deviceMsg = new DeviceMsg<>(result);
        deviceMsg.setData(new String(value));
        return deviceMsg;
    }

    public DeviceMsg<String> lightLed(int color, long durationInMs) {
        int result = getDevice().sdpv_device_light_led_rgb(deviceHandle[0], color, durationInMs);
        return new DeviceMsg<>(result);
    }

    public DeviceMsg<String> upgradeFirmware(File firmware) {
        // readFile returns null when the file cannot be read, which is reported as -4005 before
        // the device is touched.
        byte[] value = readFile(firmware);
        if (value == null) {
            return new DeviceMsg<>(-4005);
        }
        int result = getDevice().sdpv_device_upgrade_firmware(deviceHandle[0], value, value.length);
        return new DeviceMsg<>(result);
    }

    private byte[] readFile(File file) {
        byte b[] = null;
        try (FileInputStream fis = new FileInputStream(file);
             FileChannel channel2 = fis.getChannel();) {
            // Maps the entire file read-only and copies it into a byte array, so the whole
            // firmware image is held in memory.
            ByteBuffer byteBuffer = channel2.map(FileChannel.MapMode.READ_ONLY, 0,
                    channel2.size()).asReadOnlyBuffer();
            b = new byte[byteBuffer.remaining()];
            byteBuffer.get(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public DeviceMsg<Void> setSense(String sense) {
        // The caller's string is sent unchanged as the value of the proximity_cancellation
        // parameter.
        int result = getDevice().sdpv_device_set_parameter(deviceHandle[0],
                PARAMETER_KEY_PROXIMITY_CANCELLATION, sense);
        return new DeviceMsg<>(result);
    }

    public DeviceMsg<Integer> getProximity() {
        int[] proximityArr = new int[1];
        // The native call writes the intensity into the array; a failed call still returns that
        // slot, which defaults to 0.
        int result = getDevice().sdpv_device_get_proximity_intensity(deviceHandle[0], proximityArr);
        DeviceMsg<Integer> deviceMsg = new DeviceMsg<>(result);
        deviceMsg.setData(proximityArr[0]);
        return deviceMsg;
    }	
}
