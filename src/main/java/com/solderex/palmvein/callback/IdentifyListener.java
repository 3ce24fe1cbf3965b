package com.solderex.palmvein.callback;

public interface IdentifyListener {
    void identifyResult(int code, String msg, String palmToken);//1:N识别结果，成功时返回token
}
