/*
 * Holds a device result code together with a Chinese and an English message chosen from it, plus
 * an optional payload of type T. The constructor sets both messages once from a fixed table of
 * codes. Any code outside that table gets a generic text with the number appended, so right after
 * construction neither message is null. The payload is attached separately through setData.
 */
package com.solderex.palmvein.device.bean;

public class DeviceMsg<T> {

    public String messageTip;

    public String messageTip_en;

    public int resultCode;

    /**
     * Package-private payload. It is null until setData is called, and the constructor never
     * touches it.
     */
    T data;

    public DeviceMsg(int resultCode) {
        this.resultCode = resultCode;
        // Maps the code to a message pair. 0 is success and every other listed code is negative.
        // Case order has no effect: -4003 can sit after -4010 because a switch jumps straight to
        // the matching label. Example: new DeviceMsg(-1022) yields "通信失败" and "Communication
        // failure".
        switch (resultCode) {
            case 0:
                messageTip = "成功";
                messageTip_en = "Success";
                break;
            case -1010:
                messageTip = "参数非法";
                messageTip_en = "Illegal parameter";
                break;
            case -1011:
                messageTip = "内存不足";
                messageTip_en = "Not enough memory";
                break;
            case -1020:
                messageTip = "设备未找到";
                messageTip_en = "Device not found";
                break;
            case -1021:
                messageTip = "设备被占用";
                messageTip_en = "Device is occupied";
                break;
            case -1022:
                messageTip = "通信失败";
                messageTip_en = "Communication failure";
                break;
            case -1030:
                messageTip = "设备不支持的操作";
                messageTip_en = "Operations not supported by the device";
                break;
            case -1031:
                messageTip = "设备未触发";
                messageTip_en = "Device not triggered";
                break;
            case -1040:
                messageTip = "操作被取消";
                messageTip_en = "Operation was canceled";
                break;
            case -4001:
                messageTip = "节点权限请求错误";
                messageTip_en = "Error in node permission request";
                break;
            case -4004:
                messageTip = "设备无Root权限";
                messageTip_en = "Device does not have Root privileges";
                break;
            case -4005:
                messageTip = "固件文件不存在";
                messageTip_en = "Firmware file does not exist";
                break;
            case -4007:
                messageTip = "未找到设备节点";
                messageTip_en = "Device node not found";
                break;
            case -4010:
                messageTip = "系统未知错误";
                messageTip_en = "System unknown error";
                break;
            case -4003:
                messageTip = "未释放设备资源";
                messageTip_en = "Device resources are not released";
                break;
            // Catches every unlisted code, including positive ones. Example: new DeviceMsg(-9999)
            // yields "Unknown device error code:-9999", with no space before the number.
            default:
                messageTip = "未知设备错误码：" + resultCode;
                messageTip_en = "Unknown device error code:" + resultCode;
                break;
        }
    }

    public String getMessageTip() {
        return messageTip;
    }

    public String getMessageTip_en() {
        return messageTip_en;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "DeviceMsg{" +
                "messageTip='" + messageTip + '\'' +
                ", resultCode=" + resultCode +
                '}';
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
