/*
 * Groups the Android USB interface, the device connection, and the outgoing and incoming endpoints
 * into one object so they can be passed around together. The connection and both endpoints can be
 * replaced through setters, but the interface is set only by the four-argument constructor.
 */
package com.solderex.palmvein.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class UsbConnectBean {
    private UsbInterface usbInterface;
    private UsbDeviceConnection usbDeviceConnection;
    private UsbEndpoint mUsbEndpointOut, mUsbEndpointIn;

    public UsbInterface getUsbInterface() {
        return usbInterface;
    }

    /**
     * The argument order is interface, connection, out endpoint, in endpoint. Swapping the two
     * endpoints compiles without error because both have the same type.
     */
    public UsbConnectBean(UsbInterface usbInterface, UsbDeviceConnection usbDeviceConnection, UsbEndpoint mUsbEndpointOut, UsbEndpoint mUsbEndpointIn) {
        this.usbInterface = usbInterface;
        this.usbDeviceConnection = usbDeviceConnection;
        this.mUsbEndpointOut = mUsbEndpointOut;
        this.mUsbEndpointIn = mUsbEndpointIn;
    }

    /**
     * Leaves all four fields null. The interface has no setter, so getUsbInterface keeps returning
     * null for objects built this way.
     */
    public UsbConnectBean() {
    }

    public UsbDeviceConnection getUsbDeviceConnection() {
        return usbDeviceConnection;
    }

    public void setUsbDeviceConnection(UsbDeviceConnection usbDeviceConnection) {
        this.usbDeviceConnection = usbDeviceConnection;
    }

    public UsbEndpoint getmUsbEndpointOut() {
        return mUsbEndpointOut;
    }

    public void setmUsbEndpointOut(UsbEndpoint mUsbEndpointOut) {
        this.mUsbEndpointOut = mUsbEndpointOut;
    }

    public UsbEndpoint getmUsbEndpointIn() {
        return mUsbEndpointIn;
    }

    public void setmUsbEndpointIn(UsbEndpoint mUsbEndpointIn) {
        this.mUsbEndpointIn = mUsbEndpointIn;
    }
}
