/*
 * Keeps bulk USB connections to devices matched by vendor and product id, stored in a
 * `SparseArray` under an index the caller chooses. `claim` walks the attached devices and counts
 * matches until it reaches the requested index. It then takes the first interface that has a bulk
 * endpoint, opens and claims it, and stores a `UsbConnectBean`. `write` and `read` look that bean
 * up by the same index and run `bulkTransfer` on its out or in endpoint. `close` releases the
 * interface and drops the entry. `claim` must therefore come before any transfer at a given index,
 * and `getCount` tells callers which indices can match.
 */
package com.solderex.palmvein.usb;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.SparseArray;

import java.lang.reflect.Method;

public class SDUSBConnect {
    /**
     * Volatile, so the double-checked lock in `getInstance` publishes a fully constructed
     * instance.
     */
    private static volatile SDUSBConnect sdusbConnect;
    private UsbManager usbManager;
    /**
     * Raw map from caller index to `UsbConnectBean`; lookups cast the value back.
     */
    private SparseArray usbConnectList = new SparseArray();

    public static final int USB_ERROR_NOT_FOUND = -3001;
    public static final int USB_ERROR_CLAIM = -3002;
    public static final int USB_ERROR_DISCONNECT = -3004;
    public static final int USB_ERROR_OCCUPY = -3005;
    public static final int USB_SUCCESS = 0;

    /**
     * The context is used only to fetch the `UsbManager` once.
     */
    private SDUSBConnect(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Obtains the Application through reflection on `ActivityThread`; any failure prints the stack
     * trace and returns null.
     */
    private Application hookApplication() {
        Application application = null;
        try {
            // 通过ActivityThread的currentActivityThread得到ActivityThread的实例对象
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            // 获取ActivityThread类的currentActivityThread方法
            Method currentActivityThreadMethod = activityThreadClazz.getMethod("currentActivityThread");
            // 方法设置可访问权限
            currentActivityThreadMethod.setAccessible(true);
            // 通过currentActivityThread对象得到ActivityThread实例对象(activityThread)
            Object activityThread = currentActivityThreadMethod.invoke(null);
            // 获取ActivityThread的getApplication方法
            Method getApplicationMethod = activityThreadClazz.getMethod("getApplication");
            // 通过ActivityThread实例对象(activityThread) 调用getApplication方法得到application
            getApplicationMethod.setAccessible(true);
            application = (Application) getApplicationMethod.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public static SDUSBConnect getInstance(Context context) {
        if (sdusbConnect == null) {
            synchronized (SDUSBConnect.class) {
                if (sdusbConnect == null) {
                    sdusbConnect = new SDUSBConnect(context);
                }
            }
        }
        return sdusbConnect;
    }

    /**
     * 连接USB设备
     *
     * @param deviceVid
     *          VID
     * @param devicePid
     *          PID
     * @param index
     *          设备顺序
     * @return
     *          连接状态，成功为0
     */
    public synchronized int claim(int deviceVid, int devicePid, int index) {
        // Synchronized, so two concurrent claims cannot interleave opening and storing
        // connections.
        boolean claimInterface;
        // Counts matching devices in device-map iteration order, starting at -1 so the first match
        // is index 0. For example, with two matching devices, index 1 selects the second.
        int tempIndex = -1;

        for (UsbDevice device : usbManager.getDeviceList().values()) {
            int device_vid = device.getVendorId();
            int device_pid = device.getProductId();
            if (device_vid == deviceVid && device_pid == devicePid) {
                tempIndex++;
                if (tempIndex == index) {
                    UsbEndpoint mUsbEndpointOut = null, mUsbEndpointIn = null;
                    UsbInterface usbInterface;
                    int interfaceCount = device.getInterfaceCount();
                    for (int i = 0; i < interfaceCount; i++) {
                        usbInterface = device.getInterface(i);
                        int endpointCount = usbInterface.getEndpointCount();
                        for (int j = 0; j < endpointCount; j++) {
                            UsbEndpoint ep = usbInterface.getEndpoint(j);
                            // Only bulk endpoints are kept; if an interface has several in one
                            // direction, the last one wins.
                            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    mUsbEndpointOut = ep;
                                } else {
                                    mUsbEndpointIn = ep;
                                }
                            }
                        }
                        // The first interface with at least one bulk endpoint is used, even if one
                        // direction is missing; that endpoint stays null in the bean.
                        if (mUsbEndpointIn != null || mUsbEndpointOut != null) {
                            UsbDeviceConnection mUsbDeviceConnection = usbManager.openDevice(device);
                            if (mUsbDeviceConnection != null) {
                                // With force set to false, the claim fails if the interface is
                                // already held; the connection is then closed and -3005 returned.
                                claimInterface = mUsbDeviceConnection.claimInterface(usbInterface, false);
                                if (claimInterface) {
                                    UsbConnectBean usbConnectBean = new UsbConnectBean(usbInterface, mUsbDeviceConnection, mUsbEndpointOut, mUsbEndpointIn);
                                    // The entry is keyed by the caller's index, so it replaces any
                                    // bean already stored there.
                                    usbConnectList.put(index, usbConnectBean);
                                } else {
                                    mUsbDeviceConnection.close();
                                    return USB_ERROR_OCCUPY;
                                }
                            } else {
                                // `openDevice` returned null, so nothing is stored and -3002 is
                                // returned.
                                return USB_ERROR_CLAIM;
                            }
                            return USB_SUCCESS;
                        }
                    }
                }
            }
        }
        // Reached when fewer than index+1 devices match, or when the selected device has no
        // interface with a bulk endpoint.
        return USB_ERROR_NOT_FOUND;
    }

    /**
     * 往USB设备写数据
     *
     * @param buffer
     *          发送的buffer
     * @param length
     *          buffer长度
     * @param timeout
     *          等待时间
     * @param index
     *          设备顺序
     * @return
     *          传输的字节数，负数为失败，未连接为-3004
     */
    public int write(byte[] buffer, int length, int timeout, int index) {
        // Not synchronized; it reads whatever bean `claim` last stored at this index.
        UsbConnectBean usbConnectBean = (UsbConnectBean) usbConnectList.get(index);
        if (usbConnectBean != null) {
            return usbConnectBean.getUsbDeviceConnection().bulkTransfer(usbConnectBean.getmUsbEndpointOut(), buffer, length, timeout);
        } else {
            return USB_ERROR_DISCONNECT;
        }
    }

    /**
     * 从USB设备读数据
     *
     * @param buffer
     *          读到的buffer
     * @param length
     *          buffer长度
     * @param timeout
     *          等待时间
     * @param index
     *          设备顺序
     * @return
     *          传输的字节数，负数为失败，未连接为-3004
     */
    public int read(byte[] buffer, int length, int timeout, int index) {
        // Uses the in endpoint chosen by `claim`; the byte count or error comes straight from
        // `bulkTransfer`.
        UsbConnectBean usbConnectBean = (UsbConnectBean) usbConnectList.get(index);
        if (usbConnectBean != null) {
            return usbConnectBean.getUsbDeviceConnection().bulkTransfer(usbConnectBean.getmUsbEndpointIn(), buffer, length, timeout);
        } else {
            return USB_ERROR_DISCONNECT;
        }
    }

    /**
     * 获取某VID、PID的设备个数
     *
     * @param deviceVid
     *          VID
     * @param devicePid
     *          PID
     * @return
     *          某VID, PID的设备个数
     */
    public int getCount(int deviceVid, int devicePid) {
        // A result of n means indices 0 through n-1 can be passed to `claim`.
        int count = 0;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            int device_vid = device.getVendorId();
            int device_pid = device.getProductId();
            if (device_vid == deviceVid && device_pid == devicePid) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * 关闭连接
     *
     * @param index
     *          设备顺序
     * @return
     *          始终为0
     */
    public int close(int index) {
        // An index with no stored connection returns 0, so closing twice is harmless.
        UsbConnectBean usbConnectBean = (UsbConnectBean) usbConnectList.get(index);
        if (usbConnectBean == null) {
            return USB_SUCCESS;
        }
        // The interface is released before the connection closes; removing the entry makes later
        // reads and writes return -3004.
        usbConnectBean.getUsbDeviceConnection().releaseInterface(usbConnectBean.getUsbInterface());
        usbConnectBean.getUsbDeviceConnection().close();
        usbConnectList.remove(index);
        return USB_SUCCESS;
    }
}
