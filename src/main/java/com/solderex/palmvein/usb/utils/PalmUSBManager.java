package com.solderex.palmvein.usb.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * USB权限管理：为已连接的掌静脉设备申请USB权限，并通知设备插入与拔出
 */
public class PalmUSBManager {
    private static final String ACTION_USB_PERMISSION = "com.solderex.palmvein.USB_PERMISSION";

    private final Context mContext;
    private final UsbManager usbManager;
    private final PalmUSBManagerListener listener;

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                listener.onCheckPermission(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) ? 1 : 0);
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onUSBArrived();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                listener.onUSBRemoved();
            }
        }
    };

    public PalmUSBManager(Context context, PalmUSBManagerListener listener) {
        this.mContext = context.getApplicationContext();
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.listener = listener;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(usbReceiver, filter);
    }

    /**
     * 为已连接的设备申请USB权限，已授权的设备直接回调1
     */
    public void initUSBPermission() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (usbManager.hasPermission(device)) {
                listener.onCheckPermission(1);
            } else {
                Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
                usbManager.requestPermission(device,
                        PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE));
            }
        }
    }
}
