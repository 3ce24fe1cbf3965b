/*
 * Wraps a numeric result code with Chinese and English message text and an optional payload of any
 * type. The constructor and changeResult both store the code and then call setMessage, which keeps
 * the two message fields matching the code. The fields are public, so writing resultCode directly
 * leaves the messages describing the old code.
 */
package com.solderex.palmvein.service.bean;

public class ServiceMsg<T> {
    /**
     * 业务结果描述(中文)
     */
    public String messageTip;
    /**
     * 业务结果描述(英文)
     */
    public String messageTip_en;
    /**
     * 业务码描述
     */
    public int resultCode;
    /**
     * 业务结果数据
     */
    public T data;

    public ServiceMsg(int resultCode) {
        this.resultCode = resultCode;
        setMessage(resultCode);
    }

    /**
     * 设置结果码对应的消息描述
     *
     * @param resultCode
     *          结果码
     */
    private void setMessage(int resultCode) {
        String messages = null;
        String mstr_en = null;

        switch (resultCode) {
            case 0:
                messages = "成功";
                mstr_en = "Success";
                break;

            case -2021:
                messages = "许可证无效";
                mstr_en = "License is invalid";
                break;

            case -2020:
                messages = "许可证未找到";
                mstr_en = "License not found";
                break;

            // -4008 and -2010 fall through to the same case, so both get the illegal-parameter
            // text.
            case -4008:
            case -2010:
                messages = "参数非法";
                mstr_en = "Illegal parameter";
                break;

            case -2011:
                messages = "内存不足";
                mstr_en = "Not enough memory";
                break;

            // DetectRoiResult treats -2033 and -2032 as found, even though these messages report a
            // palm placed too high or too low.
            case -2033:
                messages = "手掌位置放置太高";
                mstr_en = "Place palm too high";
                break;

            case -2032:
                messages = "手掌位置放置太低";
                mstr_en = "Place palm too low";
                break;

            case -2031:
                messages = "手掌位置放置未居中";
                mstr_en = "Palm position not centered";
                break;

            case -2030:
                messages = "手掌位置未找到";
                mstr_en = "Palm position not found";
                break;

            case -2035:
                messages = "图像质量差";
                mstr_en = "Poor image quality";
                break;

            case -2036:
                messages = "图像太暗";
                mstr_en = "Image is too dark";
                break;

            case -2034:
                messages = "手指未自然张开";
                mstr_en = "Fingers do not open naturally";
                break;

            case -4006:
                messages = "算法未初始化";
                mstr_en = "Algorithm not initialized";
                break;

            case -2050:
                messages = "未找到匹配的模板";
                mstr_en = "No matching template found";
                break;

            case -2042:
                messages = "特征相似度太低";
                mstr_en = "Feature similarity is too low";
                break;

            case -2041:
                messages = "特征相似度太高";
                mstr_en = "Feature similarity is too high";
                break;

            case -4002:
                messages = "底库数据异常";
                mstr_en = "Exception in database data";
                break;

            case -2022:
                messages = "模板无效";
                mstr_en = "Template is not valid";
                break;

            case -4005:
                messages = "证书文件不存在";
                mstr_en = "License file does not exist";
                break;

            case -4003:
                messages = "未释放算法资源";
                mstr_en = "Algorithm resources are not released";
                break;

            // Any code without a case gets a generic message that embeds the number, for example
            // -9999 gives "Unknown Error：-9999". As a result, no code leaves either message null.
            default:
                messages = "未知错误码：" + resultCode;
                mstr_en = "Unknown Error：" + resultCode;
        }

        // Both fields are overwritten on every call, so no text from an earlier code survives a
        // changeResult.
        messageTip = messages;
        messageTip_en = mstr_en;
    }


    /**
     * 改变错误码后，其对应的提示信息也改变
     * @param resultCode
     *          新的结果码
     */
    public void changeResult(int resultCode) {
        this.resultCode = resultCode;
        setMessage(resultCode);
    }

    /**
     * Does not touch resultCode or the messages. Data stays null until this is called.
     */
    public void setData(T data) {
        this.data = data;
    }

    public String getMessageTip() {
        return messageTip;
    }

    public String getMessageTip_en() { return messageTip_en; }

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Includes only the Chinese message and leaves out messageTip_en.
        return "ServiceMsg{" +
                "messageTip='" + messageTip + '\'' +
                ", resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }
}
