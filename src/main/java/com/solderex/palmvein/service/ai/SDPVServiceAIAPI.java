/*
 * Wraps the singleton agent from `SDPVServiceAIAgent.getInstance()` with an initialize, detect and
 * terminate lifecycle. `initialize` stores a handle that the agent fills in. `detectRoi` uses that
 * handle for three stages in a fixed order: locate the hand, extract the ROI, then score it for
 * spoofing. Each stage runs only if the previous one returned 0. The `hasInit` flag gates every
 * stage, so callers must initialize before detecting and may terminate afterwards.
 */
package com.solderex.palmvein.service.ai;

import com.solderex.palmvein.service.bean.DetectRoiResult;
import com.solderex.palmvein.service.bean.ServiceMsg;

import java.io.File;

public class SDPVServiceAIAPI {
    /**
     * One-element array passed to the agent at initialize as an out-parameter; every later call
     * reads the handle from slot 0.
     */
    private final long[] serviceHandle = new long[1];
    private final int[] roi_width = new int[1];
    private final int[] roi_height = new int[1];

    /**
     * Set only when initialization returns 0, and cleared only when terminate succeeds.
     */
    private boolean hasInit = false;

    // Anti Spoof Threshold
    private final float threshold = 0.58F;

    public SDPVServiceAIAPI() {}

    private SDPVServiceAIAgent getService() {
        return SDPVServiceAIAgent.getInstance();
    }

    /**
     * 初始化算法对象
     *
     * @param licensePath
     *              算法LicensePath
     * @return
     *              {@link ServiceMsg<String>} 状态码描述
     *              业务状态码描述详见 {@link ServiceMsg#messageTip}
     */
    public ServiceMsg<String> initialize(String licensePath) {
        return initAPI(licensePath);
    }

    private ServiceMsg<String> initAPI(String path) {
        ServiceMsg<String> msg;
        int result;
        // A repeated initialize returns -4003 and leaves the existing handle and flag untouched.
        if (hasInit) {
            result = -4003;
            msg = new ServiceMsg<>(result);
        } else {
            File file = new File(path);
            // A missing license file returns -4005 before the agent is called, so `hasInit` stays
            // false.
            if (!file.exists()) {
                result = -4005;
                msg = new ServiceMsg<>(result);
                return msg;
            }
            result = getService().sdpv_service_initialize(serviceHandle, path);
            hasInit = result == 0;
            msg = new ServiceMsg<>(result);
        }
        return msg;
    }

    /**
     * 释放算法对象
     */
    public void terminate() {
        if (hasInit) {
            int result = getService().sdpv_service_terminate(serviceHandle[0]);
            // On a nonzero result the handle and flag are kept, so terminate can be called again.
            if (result == 0) {
                serviceHandle[0] = 0;
                hasInit = false;
            }
        }
    }

    /**
     * 返回算法版本号
     *
     * @return
     *          版本号字符串
     */
    public String getVersion() {
        // The buffer is fixed at 17 bytes, and the String decodes all 17 with the platform
        // charset, so any bytes the agent leaves unwritten stay zero and end up in the result.
        byte[] version_info = new byte[17];
        getService().sdpv_service_get_version(version_info, 17);

        return new String(version_info);
    }

    /**
     * 手掌ROI检测
     *
     * @param image
     *              图像数据
     *
     * @return
     *              {@link ServiceMsg<DetectRoiResult>} 状态码描述
     */
    public ServiceMsg<DetectRoiResult> detectRoi(byte[] image) {
        int result;
        ServiceMsg<DetectRoiResult> msg;
        if (!hasInit) {
            result = -4006;
            msg = new ServiceMsg<>(result);
            return msg;
        }
        // The frame size is fixed at 400 by 640, and every stage receives these values, so the
        // image must hold a frame of exactly that size.
        int image_width = 400;
        int image_height = 640;
        System.currentTimeMillis();

        // Out-buffer that the hand ROI stage fills; it is returned to the caller only on full
        // success.
        byte[] image_roi = new byte[16384];
        int[] hand_rect = new int[4];
        result = getService().sdpv_service_detect_roi(serviceHandle[0], image, image_width, image_height, hand_rect);

        // Out-array that the hand ROI stage fills; it is returned alongside the ROI bytes.
        int[] image_roi_rect = new int[8];

        if (result == 0) {
            int[] roiGray = new int[1];
            int[] hand_cls = new int[1];

            float[] hand_landmark = new float[12];

            System.currentTimeMillis();
            result = getService().sdpv_service_hand_roi(serviceHandle[0], image, image_width, image_height,
                    image_roi, hand_rect, image_roi_rect, hand_landmark, roiGray, hand_cls);
            if (result == 0) {
                float[] score = new float[1];

                System.currentTimeMillis();
                result = getService().sdpv_service_antispoof(serviceHandle[0], image, image_width, image_height,
                        hand_rect, hand_landmark, score);
                // A successful anti-spoof call with a low score is turned into -2035, so a zero
                // result here means the score exceeded the threshold.
                if (result == 0 && score[0] <= threshold) {
                    result = -2035;
                }
            }
        }

        msg = new ServiceMsg<>(result);
        // Data is attached only when all three stages pass; otherwise the message carries just the
        // first failing code.
        if (result == 0) {
            DetectRoiResult roiResult = new DetectRoiResult(result, image_roi, image_roi_rect);
            msg.setData(roiResult);
        }
        return msg;
    }
}
