/*
 * Drives a native palm-vein algorithm through one native handle per instance and turns each int
 * result into a ServiceMsg that may carry a result bean. The handle lives in serviceHandle[0],
 * where zero means not initialized. initialize must succeed before detectRoi, identifyFeature,
 * mergeFeature or extractFeature do any work; until then each returns -4006 without a native call.
 * terminate zeroes the handle only when the native release succeeds, and initialize refuses with
 * -4003 while it is nonzero. checkTmpl, stabilityCheck and getVersion ignore the handle. The
 * single-element int arrays are out-parameters that the native side overwrites on each call.
 */
package com.solderex.palmvein.service;

import com.solderex.palmvein.service.bean.DetectRoiResult;
import com.solderex.palmvein.service.bean.ExtractFeatureResult;
import com.solderex.palmvein.service.bean.IdentifyFeatureResult;
import com.solderex.palmvein.service.bean.MergeFeatureResult;
import com.solderex.palmvein.service.bean.ServiceMsg;

import java.io.File;

public class SDPVServiceAPI {

    /**
     * 检测模型句柄，第一个元素有效
     */
    private final long[] serviceHandle = new long[1];

    /**
     * 检测宽度
     */
    private final int[] roi_width = new int[1];

    /**
     * 检测高度
     */
    private final int[] roi_height = new int[1];

    /**
     * 更新后的手掌静脉模板长度
     */
    private final int[] tmpl_updated_size = new int[1];

    /**
     * 融合的手掌静脉图片模板长度
     */
    private final int[] tmpl_size = new int[1];

    /**
     * 手掌静脉特征长度
     */
    private final int[] feature_len = new int[1];

    /**
     * Every instance goes through the same process-wide agent, but each instance keeps its own
     * handle.
     */
    private SDPVServiceAgent getService() {
        return SDPVServiceAgent.getInstance();
    }

    /**
     * 算法初始化
     *
     * @param licensePath 授权文件绝对路径
     * @return {@code 0}                                              执行 成功
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_NOT_FOUND}      找不到授权文件
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_LICENSE_INVALID}        授权文件非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_MEMORY_INSUFFICIENT}    内存不足
     */
    public ServiceMsg<String> initialize(String licensePath) {
        return initAPI(licensePath);
    }

    /**
     * 算法初始化
     */
    private ServiceMsg<String> initAPI(String path) {

        // 未释放之前的资源
        if (serviceHandle[0] != 0) {
            // Refusing here keeps a live native handle from being overwritten and lost by a second
            // initialize.
            return new ServiceMsg<>(-4003);
        }
        // A missing license file is rejected as -4005 before native code runs. A null path throws
        // NullPointerException from the File constructor.
        File file = new File(path);
        if (!file.exists()) {
            return new ServiceMsg<>(-4005);
        }

        // On success the native side writes the new handle into serviceHandle[0]. The result code
        // is passed on unchanged.
        int result = getService().sdpv_service_initialize(serviceHandle, path);
        return new ServiceMsg<>(result);
    }

    /**
     * 释放算法资源
     */
    public void terminate() {
        // Does nothing when never initialized. If the native release fails, the handle stays
        // nonzero and the failure is not reported to the caller, so later calls still pass the
        // handle guards and initialize still returns -4003.
        if (serviceHandle[0] != 0) {
            int result = getService().sdpv_service_terminate(serviceHandle[0]);
            if (result == SDPVServiceConstant.RETURN_SERVICE_SUCCESS) {
                serviceHandle[0] = 0;
            }
        }
    }

    /**
     * 获取算法库版本信息
     */
    public String getVersion() {
        byte[] versionInfo = new byte[SDPVServiceConstant.VERSION_LEN];
        // The native return code is ignored. The buffer is decoded with the platform default
        // charset, and trim strips trailing NUL padding. For example, "1.0" followed by zero bytes
        // becomes "1.0".
        getService().sdpv_service_get_version(versionInfo, versionInfo.length);
        return new String(versionInfo).trim();
    }

    /**
     * 区域检测
     *
     * @param image 图像数据 灰度图
     */
    public ServiceMsg<DetectRoiResult> detectRoi(byte[] image) {
        // 算法未初始化
        if (serviceHandle[0] == 0) {
            return new ServiceMsg<>(-4006);
        }

        //接收参数 被裁剪到的图片
        byte[] image_roi = new byte[SDPVServiceConstant.IMAGE_ROI_LEN];

        int[] image_roi_rect = new int[SDPVServiceConstant.IMAGE_ROI_RECT_LEN];

        // Width and height come from constants, not from the image, so the caller must pass an
        // image of exactly IMAGE_WIDTH by IMAGE_HEIGHT. The ROI size is written into roi_width and
        // roi_height and is not returned.
        int result = getService().sdpv_service_detect_roi(serviceHandle[0],
                image, SDPVServiceConstant.IMAGE_WIDTH, SDPVServiceConstant.IMAGE_HEIGHT,
                image_roi, SDPVServiceConstant.IMAGE_ROI_LEN, roi_width, roi_height,
                image_roi_rect, SDPVServiceConstant.IMAGE_ROI_RECT_LEN);

        ServiceMsg<DetectRoiResult> msg = new ServiceMsg<>(result);

        // The bean is attached even when result is an error. Its buffers are valid only when the
        // caller has checked the code first.
        DetectRoiResult detectRoiResult = new DetectRoiResult(result, image_roi, image_roi_rect);

        msg.setData(detectRoiResult);

        return msg;
    }

    /**
     * 特征检测
     *
     * @param feature  手掌特征
     * @param tmpls    模板
     * @param tmpl_num 模板个数
     */
    public ServiceMsg<IdentifyFeatureResult> identifyFeature(byte[] feature, byte[] tmpls, int tmpl_num) {
        if (serviceHandle[0] == 0) {
            return new ServiceMsg<>(-4006);
        }

        byte[] tmpl_updated = new byte[SDPVServiceConstant.TMPL_LEN];

        // Two slots for the native match output.
        int[] index_match = new int[2];

        // Passes TMPL_LEN as the template length and tmpl_num as the count, whatever the actual
        // length of tmpls is.
        int result = getService().sdpv_service_identify_feature(serviceHandle[0],
                feature, SDPVServiceConstant.FEATURE_LEN,
                tmpls, SDPVServiceConstant.TMPL_LEN, tmpl_num,
                index_match, tmpl_updated, tmpl_updated_size);

        ServiceMsg<IdentifyFeatureResult> msg = new ServiceMsg<>(result);

        // Wrapped regardless of result. The updated template's length stays in tmpl_updated_size
        // and is not exposed.
        IdentifyFeatureResult identifyFeatureResult = new IdentifyFeatureResult(tmpl_updated, index_match);

        msg.setData(identifyFeatureResult);

        return msg;
    }

    /**
     * 特征融合
     *
     * @param feature         手掌特征
     * @param similarity_check 是否做相似性检测
     * @param featureNum      特征数量
     */
    public ServiceMsg<MergeFeatureResult> mergeFeature(byte[] feature, int similarity_check, int featureNum) {
        if (serviceHandle[0] == 0) {
            return new ServiceMsg<>(-4006);
        }

        byte[] tmpl = new byte[SDPVServiceConstant.TMPL_LEN];

        // feature is read using FEATURE_LEN together with featureNum. The merged template goes
        // into a TMPL_LEN buffer, and its actual length is left in tmpl_size.
        int result = getService().sdpv_service_merge_feature(serviceHandle[0],
                feature, SDPVServiceConstant.FEATURE_LEN, featureNum, similarity_check,
                tmpl, tmpl_size);

        ServiceMsg<MergeFeatureResult> msg = new ServiceMsg<>(result);

        MergeFeatureResult mergeFeatureResult = new MergeFeatureResult(tmpl);

        msg.setData(mergeFeatureResult);

        return msg;
    }

    /**
     * 特征提取
     *
     * @param imageRoi roi 图像数据
     */
    public ServiceMsg<ExtractFeatureResult> extractFeature(byte[] imageRoi) {
        if (serviceHandle[0] == 0) {
            return new ServiceMsg<>(-4006);
        }

        byte[] feature = new byte[SDPVServiceConstant.FEATURE_LEN];

        // ROI dimensions are fixed constants. The extracted length lands in feature_len, while the
        // returned array is always FEATURE_LEN bytes long.
        int result = getService().sdpv_service_extract_feature(serviceHandle[0],
                imageRoi, SDPVServiceConstant.IMAGE_ROI_WIDTH, SDPVServiceConstant.IMAGE_ROI_HEIGHT,
                feature, feature_len);

        ServiceMsg<ExtractFeatureResult> msg = new ServiceMsg<>(result);

        ExtractFeatureResult extractFeatureResult = new ExtractFeatureResult(feature);

        msg.setData(extractFeatureResult);

        return msg;
    }

    /**
     * 模板检查
     *
     * @param tmpl     手掌静脉模板数据
     * @param tmpl_size 手掌静脉模板长度
     */
    public ServiceMsg<Void> checkTmpl(byte[] tmpl, int tmpl_size) {
        // Works without an initialized handle.
        int result = getService().sdpv_service_check_tmpl(tmpl, tmpl_size);
        return new ServiceMsg<>(result);
    }

    /**
     * 手掌稳定性检测
     *
     * @param image_roi_rect      检测的矩形数据
     * @param image_roi_rect_size 矩形数据大小
     * @param goodId              检测的模型句柄
     * @return {@code >= 0}                                 返回 Stable 稳定计数
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_ARGUMENT_INVALID}       参数非法
     * {@link SDPVServiceConstant#RETURN_SERVICE_ERROR_PALM_POSITION_INSTABILITY} 手掌位置不稳定
     */
    public int stabilityCheck(int[] image_roi_rect, int image_roi_rect_size,
                              int[] goodId) {
        // Returns the native int unwrapped, unlike the other methods, so callers compare it
        // against the constants themselves.
        return getService().sdpv_service_position_stability_check(image_roi_rect, image_roi_rect_size, goodId);
    }
}
