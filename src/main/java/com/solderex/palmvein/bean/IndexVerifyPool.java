/*
 * Mutable holder pairing a list of palm entries with one combined index template built from them;
 * both stay null until their setters run.
 */
package com.solderex.palmvein.bean;

import java.util.List;

public class IndexVerifyPool {

    List<PalmIndex> palmIndices;//掌静脉特征值列表
    byte[] indexTempleData;//索引图，多张静脉特征模板拼接生成

    public List<PalmIndex> getPalamIndexs() {
        return palmIndices;
    }

    public void setPalamIndexs(List<PalmIndex> palamIndexs) {
        this.palmIndices = palamIndexs;
    }

    public byte[] getIndexTempleData() {
        return indexTempleData;
    }

    public void setIndexTempleData(byte[] indexTempleData) {
        this.indexTempleData = indexTempleData;
    }
}
