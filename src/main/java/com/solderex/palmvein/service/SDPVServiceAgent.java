package com.solderex.palmvein.service;

/**
 * 服务算法单例模式JNI
 */
public class SDPVServiceAgent {

    private static volatile SDPVServiceAgent sdpvServiceAgent = null;

    static {
        System.loadLibrary("SDPVServiceJNI");
    }

    private SDPVServiceAgent() {
    }

    public static SDPVServiceAgent getInstance() {
        if (sdpvServiceAgent == null) {
            synchronized (SDPVServiceAgent.class) {
                if (sdpvServiceAgent == null) {
                    sdpvServiceAgent = new SDPVServiceAgent();
                }
            }
        }
        return sdpvServiceAgent;
    }

    /**
     * 算法初始化
     *
     * @param serviceHandle 检测模型句柄，第一个元素有效
     * @param license_path  授权文件绝对路径
     * @return {@code 0}                                              执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_NOT_FOUND}      找不到授权文件
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_INVALID}        授权文件非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_MEMORY_INSUFFICIENT}    内存不足
     */
    public native int sdpv_service_initialize(long[] serviceHandle, String license_path);

    /**
     * 算法释放
     *
     * @param serviceHandle 检测模型句柄
     * @return {@code 0}                                              执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     */
    public native int sdpv_service_terminate(long serviceHandle);

    /**
     * 获取算法库版本信息
     *
     * @param version     算法库版本信息字符串
     * @param version_len 算法库版本信息字符串长度
     * @return {@code 0}                                              执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     */
    public native int sdpv_service_get_version(byte[] version, int version_len);

    /**
     * 区域检测
     *
     * @param serviceHandle       检测模型句柄
     * @param image               图像数据
     * @param image_width         图像宽度 {@link SDPVServiceConstant#IMAGE_WIDTH}
     * @param image_height        图像高度 {@link SDPVServiceConstant#IMAGE_HEIGHT}
     * @param image_roi           检测的图像数据
     * @param image_roi_len       检测的图像数据大小 {@link SDPVServiceConstant#IMAGE_ROI_LEN}
     * @param roi_width           检测宽度
     * @param roi_height          检测高度
     * @param image_roi_rect      检测的矩形数据
     * @param image_roi_rect_size 矩形数据大小 {@link SDPVServiceConstant#IMAGE_ROI_RECT_LEN}
     * @return {@code 0}                                             执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_NOT_FOUND}       未找到手掌, 请重试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_TOO_HIGHT}      手掌位置太高, 请放低手掌再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_TOO_LOW}      手掌位置太低, 请抬高手掌再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_NOT_CENTRE}      手掌不居中, 请水平移动手掌再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_FINGERS_TOO_CLOSE}       手指过于紧绷、并拢, 请打开再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_IMAGE_QUALITY_POOR}       图像质量差, 请重试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ROI_GRAY_TOO_LOW}        调整合适手掌位置, 请重试
     */
    public native int sdpv_service_detect_roi(long serviceHandle,
                                              byte[] image, int image_width, int image_height,
                                              byte[] image_roi, int image_roi_len, int[] roi_width, int[] roi_height,
                                              int[] image_roi_rect, int image_roi_rect_size);


    /**
     * 手掌稳定性检测
     *
     * @param image_roi_rect      检测的矩形数据
     * @param image_roi_rect_size 矩形数据大小
     * @param goodId              检测的模型句柄
     * @return {@code >= 0}                                  返回 Stable 稳定计数
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_INSTABILITY} 手掌位置不稳定
     */
    public native int sdpv_service_position_stability_check(int[] image_roi_rect, int image_roi_rect_size, int[] goodId);


    /**
     * 特征提取
     *
     * @param serviceHandle 检测模型句柄
     * @param image_roi     roi 图像数据
     * @param roi_width     roi图像的宽 固定为128
     * @param roi_height    roi图像的高 固定为128
     * @param feature       手掌静脉特征
     * @param feature_len   特征大小
     * @return {@code 0}                                               执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_INVALID}         授权文件非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}        参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_MEMORY_INSUFFICIENT}        内存不足
     */
    public native int sdpv_service_extract_feature(long serviceHandle, byte[] image_roi, int roi_width, int roi_height,
                                                   byte[] feature, int[] feature_len);

    /**
     * 特征检测
     *
     * @param serviceHandle          检测模型句柄
     * @param feature                手掌特征
     * @param feature_len            特征大小
     * @param tmpls                  模板
     * @param tmpls_len              模板大小
     * @param matched_num            匹配个数
     * @param index_match            匹配结果
     * @param tmpl_updated           融合的手掌静脉图片的模板数据
     * @param tmpl_updated_size      融合的手掌静脉图片的模板长度
     * @return {@code 0}                                               执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_INVALID}         授权文件非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}        参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_TMPL_NO_MATCHED}        没有匹配结果, 请稍后重试
     */
    public native int sdpv_service_identify_feature(long serviceHandle,
                                                    byte[] feature, int feature_len,
                                                    byte[] tmpls, int tmpls_len, int matched_num,
                                                    int[] index_match, byte[] tmpl_updated, int[] tmpl_updated_size);


    /**
     * 特征融合
     *
     * @param serviceHandle          检测模型句柄
     * @param feature                手掌特征
     * @param feature_len            特征大小
     * @param feature_num            特征数量
     * @param similarity_check       是否做相似性检测
     * @param tmpl                   融合的手掌静脉图片的模板数据
     * @param tmpl_size              融合的手掌静脉图片的模板长度
     * @return {@code 0}                                               执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_INVALID}         授权文件非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}        参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_MEMORY_INSUFFICIENT}        内存不足
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_FINGERS_TOO_CLOSE}        手指过于紧绷、并拢, 请打开再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_FEATURE_TOO_DISSIMILAR}        多特征注册时,	特征间相似度太低, 请放开手指自然张开再试
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_FEATURE_TOO_SIMILAR}        多特征注册时,	特征间相似度太高, 请调整左右、远近位置再试
     */
    public native int sdpv_service_merge_feature(long serviceHandle,
                                                 byte[] feature, int feature_len, int feature_num, int similarity_check,
                                                 byte[] tmpl, int[] tmpl_size);


    /**
     * 模板检查
     *
     * @param tmpl     手掌静脉模板数据
     * @param tmpl_size 手掌静脉模板长度
     * @return {@code 0}                                               执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_TMPL_INVALID}            模板无效, 请重新注册
     */
    public native int sdpv_service_check_tmpl(byte[] tmpl, int tmpl_size);

}
