package com.solderex.palmvein.service;

public class PVM310PalmRecognition {
    static {
        System.loadLibrary("SDPVM310SERVICEAPI");
    }

    /******************PVM310 EXTERNAL API*****************************/
    public native  int PVM310InitFunc();

    public native  int PVM310ReleaseFunc();

    public native   int PVM310GetVersInfo(int[] buf);

    /**
     *  特征提取
     * @param imgbuf 手掌静脉图像，输入
     * @param width  手掌静脉图像宽，输入
     * @param height 手掌静脉图像高，输入
     * @param featbuf 手掌静脉特征，输出
     * @param subjId 识别算法输入参数
     */
    public native   int PVM310ExtractFeatFunc(byte[] imgbuf, int width, int height, byte[] featbuf, int subjId);

    public native   int PVM310ExtractFeatSortFunc(byte[] imgbuf, int width, int height, byte[] featbuf, int subjId);

    /**
     *  模板生成
     * @param feats 输入特征
     * @param nImg  特征个数
     * @param tmpl   模板
     */
    public native   int PVM310FeatFusTempFunc(byte[] feats, int nImg, byte[] tmpl);

    public native   int PVM310FeatFusTemplSortFunc(byte[] feats, int nImg, byte[] tmpl);

    /**
     *  模板动态更新
     * @param tmpl0 旧模板
     * @param newFeat 新特征
     * @param newFeatLen 新特征长度
     * @param remainTmpl 新模板
     */
    public native  int PVM310DlTmpUpdate(byte[] tmpl0, byte[] newFeat, int newFeatLen, byte[] remainTmpl);

    /******************PVM310 INTERNAL API*****************************/

    /**
     * 识别算法
     * @param feat 待识别特征
     * @param tmpls 模板列表
     * @param tmpsLen 模板列表总长度
     * @param  fr  识别阈值输入
     * @param  scores  输出得分
     */
    public native   int PVM310RecogNFunc(byte[] feat, byte[] tmpls, int tmpsLen, float fr, float[] scores);

    public native   int PVM310RecogFuncSortV3(byte[] feats, byte[] tmpls, int tmpslen, int type, int imgsz_total, int nFeat, int flag, int[] scores);

    public native  int PVM310RecogNTempFunc(byte[] tmpl, byte[] tmpls, int tmplslen, int tmpljdge, float fr, float[] scores);


}
