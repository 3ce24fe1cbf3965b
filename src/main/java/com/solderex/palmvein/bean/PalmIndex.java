package com.solderex.palmvein.bean;

public class PalmIndex {
    long id;//数据库中的palmId
    String token;//客户的唯一标识
    byte[] indexData;//索引模板，2048字节
    byte[] palmTemple;//掌静脉模板，8192字节
    int cachePoolPosition;//所在索引池的位置
    int singerCachePoolPosition;//在索引池中的位置

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] getIndexData() {
        return indexData;
    }

    public void setIndexData(byte[] indexData) {
        this.indexData = indexData;
    }

    public byte[] getPalmTemple() {
        return palmTemple;
    }

    public void setPalmTemple(byte[] palmTemple) {
        this.palmTemple = palmTemple;
    }

    public int getCachePoolPosition() {
        return cachePoolPosition;
    }

    public void setCachePoolPosition(int cachePoolPosition) {
        this.cachePoolPosition = cachePoolPosition;
    }

    public int getSingerCachePoolPosition() {
        return singerCachePoolPosition;
    }

    public void setSingerCachePoolPosition(int singerCachePoolPosition) {
        this.singerCachePoolPosition = singerCachePoolPosition;
    }
}
