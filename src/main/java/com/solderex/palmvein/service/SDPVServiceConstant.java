/*
 * Collects the sizes and status codes of the palm vein service: a 400×640 input image, a 128×128
 * detected region described by an 8-value rectangle, 4096-value features, four features per hand
 * and an 8192-value template. Status codes are 0 for success and negative values in the -2000
 * range, grouped by tens: -201x for arguments and memory, -202x for license and template, -203x
 * for palm placement and image quality, -204x for multi-feature registration, -2050 for no match
 * and -2060 for an unstable palm.
 */
package com.solderex.palmvein.service;

/**
 * IMAGE_ROI_LEN is written as the literal product 128 * 128 = 16384 rather than from
 * IMAGE_ROI_WIDTH and IMAGE_ROI_HEIGHT, so changing the ROI size means updating all three.
 */
public final class SDPVServiceConstant {
    /**
     * The private constructor keeps the class from being instantiated, so its constants are
     * reached only statically.
     */
    private SDPVServiceConstant() {
    }

    /**
     * 版本信息字符串长度
     */
    public static final int VERSION_LEN = 17;

    /**
     * 检测的矩形数据大小
     */
    public static final int IMAGE_ROI_RECT_LEN = 8;
    /**
     * 图像宽度
     */
    public static final int IMAGE_WIDTH = 400;
    /**
     * 图像高度
     */
    public static final int IMAGE_HEIGHT = 640;
    /**
     * 检测的图像数据大小
     */
    public static final int IMAGE_ROI_LEN = 128 * 128;
    /**
     * 检测宽度
     */
    public static final int IMAGE_ROI_WIDTH = 128;
    /**
     * 检测高度
     */
    public static final int IMAGE_ROI_HEIGHT = 128;

    /**
     * 每个特征的长度
     */
    public static final int FEATURE_LEN = 4096;

    /**
     * 手掌特征 数量
     */
    public static final int FEATURE_NUM = 4;

    /**
     * 手掌静脉模板长度
     */
    public static final int TMPL_LEN = 8192;

    /**********************************************服务器返回状态码*******************************************************/

    /**
     * 执行 成功
     */
    public static final int RETURN_SERVICE_SUCCESS = 0;

    /**
     * 参数非法
     */
    public static final int RETURN_SERVICE_ERROR_ARGUMENT_INVALID = -2010;

    /**
     * 内存不足
     */
    public static final int RETURN_SERVICE_ERROR_MEMORY_INSUFFICIENT = -2011;

    /**
     * 找不到授权文件
     */
    public static final int RETURN_SERVICE_ERROR_LICENSE_NOT_FOUND = -2020;

    /**
     * 授权文件非法
     */
    public static final int RETURN_SERVICE_ERROR_LICENSE_INVALID = -2021;

    /**
     * 模板无效
     */
    public static final int RETURN_SERVICE_ERROR_TMPL_INVALID = -2022;

    /**
     * 未找到手掌
     */
    public static final int RETURN_SERVICE_ERROR_PALM_POSITION_NOT_FOUND = -2030;

    /**
     * 手掌不居中，请水平移动手掌再试
     */
    public static final int RETURN_SERVICE_ERROR_PALM_POSITION_NOT_CENTRE = -2031;

    /**
     * 手掌位置太低
     */
    public static final int RETURN_SERVICE_ERROR_PALM_POSITION_TOO_LOW = -2032;

    /**
     * 手掌位置太高
     */
    public static final int RETURN_SERVICE_ERROR_PALM_POSITION_TOO_HIGHT = -2033;

    /**
     * 手指过于紧绷、并拢
     */
    public static final int RETURN_SERVICE_ERROR_FINGERS_TOO_CLOSE = -2034;

    /**
     * 图像质量差
     */
    public static final int RETURN_SERVICE_ERROR_IMAGE_QUALITY_POOR = -2035;

    /**
     * ROI过灰，弱光环境
     */
    public static final int RETURN_SERVICE_ERROR_ROI_GRAY_TOO_LOW = -2036;

    /**
     * 没有匹配结果
     */
    public static final int RETURN_SERVICE_ERROR_TMPL_NO_MATCHED = -2050;

    /**
     * 多特征注册时,	特征间相似度太高
     */
    public static final int RETURN_SERVICE_ERROR_FEATURE_TOO_SIMILAR = -2041;

    /**
     * 多特征注册时,	特征间相似度太低
     */
    public static final int RETURN_SERVICE_ERROR_FEATURE_TOO_DISSIMILAR = -2042;

    /**
     * 手掌位置不稳定
     */
    public static final int RETURN_SERVICE_ERROR_PALM_POSITION_INSTABILITY = -2060;

}
