/*
 * Holds one comparison outcome: the raw score array, the result index, and the cache pool it came
 * from.
 */
package com.solderex.palmvein.bean;

/**
 * 比对结果（名称排序）
 */
public class SortDeep {
    int cachePoolPosition;//比对的索引缓存池的位置
    int[] deepData;//比对结果
    int index;//比对均值结果的 索引 是比对结果，运行结果

    public int getCachePoolPosition() {
        return cachePoolPosition;
    }

    public void setCachePoolPosition(int cachePoolPosition) {
        this.cachePoolPosition = cachePoolPosition;
    }

    /**
     * Leaves cachePoolPosition at 0, so callers must set it separately through
     * setCachePoolPosition.
     */
    public SortDeep(int[] deepData, int index) {
        this.deepData = deepData;
        this.index = index;
    }

    /**
     * Leaves deepData null and both ints 0 until the setters fill them.
     */
    public SortDeep() {
    }

    public int[] getDeepData() {
        return deepData;
    }

    public void setDeepData(int[] deepData) {
        this.deepData = deepData;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
