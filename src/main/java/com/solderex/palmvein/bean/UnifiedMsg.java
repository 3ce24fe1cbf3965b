/*
 * Wraps an int result code with a Chinese and an English message and an optional payload of type
 * T. The one-argument constructor derives both messages from the code through setMsg, while the
 * three-argument one takes them as given. The code is final, but messages and data can still
 * change later.
 */
package com.solderex.palmvein.bean;

public class UnifiedMsg<T> {

    private T data;
    private final int resultCode;
    private String msg;
    private String msg_en;


    public UnifiedMsg(int resultCode) {
        this.resultCode = resultCode;
        setMsg(resultCode);
    }

    public UnifiedMsg(int resultCode, String msg,String msg_en) {
        this.resultCode = resultCode;
        this.msg = msg;
        this.msg_en = msg_en;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessageTip() {
        return msg;
    }

    public String getMessageTip_en() {
        return msg_en;
    }

    /**
     * Overwrites only the two messages, never resultCode; for example -3003 gives the no-match
     * pair, while 7 falls to default and yields both Unknown texts with 7 appended.
     */
    public void setMsg(int resultCode) {
        switch (resultCode) {
            case -3001:
                msg = "参数非法";
                msg_en = "Illegal parameter";
                break;

            case -3002:
                msg = "L2正则化失败";
                msg_en = "L2 regularization failed";
                break;

            case -3003:
                msg = "无匹配特征";
                msg_en = "No matching features";
                break;

            case -3004:
                msg = "模型已初始化";
                msg_en = "Model initialized";
                break;

            case -3005:
                msg = "模型未初始化";
                msg_en = "Model not initialized";
                break;

            // Success leaves both messages untouched, so after the one-argument constructor they
            // stay null.
            case 0:
                break;
            default:
                msg = "未知错误码：" + resultCode;
                msg_en = "Unknown Error："+resultCode;
                break;
        }
    }
}
