package com.solderex.palmvein.usb.utils;

public interface PalmUSBManagerListener {
    void onCheckPermission(int status);//1：已授权，0：未授权

    void onUSBArrived();

    void onUSBRemoved();
}
