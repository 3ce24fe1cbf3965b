/*
 * Mutable result of matching against several index pools: which pool was chosen, the position
 * matched inside it, and a regenerated template; fields read 0, 0 and null until set.
 */
package com.solderex.palmvein.bean;

public class PoolVerifyResult {

    int poolIndex;//选择哪一个索引池
    int matchIndex;//匹配到索引池第几个
    byte[] updateTemple;//匹配到重新生成新的索引图

    /**
     * 选择哪一个索引池
     * @return 索引池位置
     */
    public int getPoolIndex() {
        return poolIndex;
    }

    public void setPoolIndex(int poolIndex) {
        this.poolIndex = poolIndex;
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    public void setMatchIndex(int matchIndex) {
        this.matchIndex = matchIndex;
    }

    public byte[] getUpdateTemple() {
        return updateTemple;
    }

    public void setUpdateTemple(byte[] updateTemple) {
        this.updateTemple = updateTemple;
    }
}
