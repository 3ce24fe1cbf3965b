/*
 * Carries the outcome of a finished enrollment: template bytes fixed at construction, plus the
 * captured image list, which stays a public, reassignable field.
 */
package com.solderex.palmvein.bean;

import java.util.List;

public class EnrollResult {
    private final byte[] Tmpl;//注册的特征模板，静脉特征值
    public List<byte[]> images;//采集的掌静脉图片

    public EnrollResult(byte[] tmpl, List<byte[]> images) {
        this.Tmpl = tmpl;
        this.images = images;
    }

    public byte[] getTmpl() {
        return Tmpl;
    }

    public List<byte[]> getImages() {
        return images;
    }

}
