package com.solderex.palmvein.bean;

public class ExtractBean {
    private final byte[] deepLearnExtract;//深度特征，512字节
    private final byte[] traditionExtract;//传统特征，4096字节

    public ExtractBean(byte[] deepLearnExtract, byte[] traditionExtract) {
        this.deepLearnExtract = deepLearnExtract;
        this.traditionExtract = traditionExtract;
    }

    public byte[] getDeepLearnExtract() {
        return deepLearnExtract;
    }

    public byte[] getTraditionExtract() {
        return traditionExtract;
    }
}
