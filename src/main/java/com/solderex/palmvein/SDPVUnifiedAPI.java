/*
 * Provides a single process-wide entry point for a palm-vein reader that combines four engines:
 * the device API for capture and firmware, the service API for traditional features, stability
 * checks and template merging, the AI API for palm detection and ROI location, and a deep model
 * for a second, compact feature. Boolean flags record which parts have been initialised, and the
 * gated methods return error codes instead of calling into an engine that is not ready. A template
 * is 10240 bytes: a 2048-byte fused deep index followed by an 8192-byte merged traditional
 * template. Enrollment builds one from four images, and the pool manager stores templates for 1:N
 * search.
 */
package com.solderex.palmvein;

import android.content.Context;

import com.solderex.palmvein.bean.EnrollPicture;
import com.solderex.palmvein.bean.EnrollResult;
import com.solderex.palmvein.bean.ExtractBean;
import com.solderex.palmvein.bean.PalmIndex;
import com.solderex.palmvein.bean.TraceBean;
import com.solderex.palmvein.bean.UnifiedMsg;
import com.solderex.palmvein.callback.IdentifyListener;
import com.solderex.palmvein.callback.PalmEnroll;
import com.solderex.palmvein.callback.TraceListener;
import com.solderex.palmvein.device.SDPVDeviceAPI;
import com.solderex.palmvein.device.bean.CaptureResult;
import com.solderex.palmvein.device.bean.DeviceMsg;
import com.solderex.palmvein.service.PVM310PalmRecognition;
import com.solderex.palmvein.service.SDPVServiceAPI;
import com.solderex.palmvein.service.ai.SDPVServiceAIAPI;
import com.solderex.palmvein.service.bean.DetectRoiResult;
import com.solderex.palmvein.service.bean.ExtractFeatureResult;
import com.solderex.palmvein.service.bean.IdentifyFeatureResult;
import com.solderex.palmvein.service.bean.MergeFeatureResult;
import com.solderex.palmvein.service.bean.ServiceMsg;
import com.solderex.palmveinusb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手掌静脉外部集成类
 * 生物识别设备设备端的管理接口（如打开/关闭设备），特征提取接口等
 */
@SuppressWarnings({"UnusedReturnValue", "UnusedDeclaration", "unused", "ConstantConditions"})
public class SDPVUnifiedAPI {

    /**
     * 手掌静脉SDK版本号
     */
    private static final String VERSION_NAME = "2.3.2.311_20241223";
    // 采图稳定性检测缓存图片数量
    public static final int image_roi_rect_size = 4;
    // 采图完成通知标志
    public enum CaptureState {FAIL, SUCCESS};

    // Set by initDevice even when the device is already connected; identifyFeature reads it only
    // to load localized tip strings.
    private Context mContext;
    private String deviceName;

    // 芯片平台
    public enum ChipType {RK3288, RK3399, DEFAULT,RK3568};

    // 单例模式创建SDPVUnifiedAPI类对象。
    private static volatile SDPVUnifiedAPI control = null;
    // 设备连接标志
    protected boolean isDeviceConnect = false;
    // 服务初始化标志
    protected boolean isServiceInit = false;
    // 缓存池初始化标志
    protected boolean isCachePoolInit = false;
    // PVM310深度特征算法
    protected PVM310PalmRecognition detect = new PVM310PalmRecognition();

    // Private so that instances come only from getInstance, which keeps the flags and engines
    // shared by the whole process.
    private SDPVUnifiedAPI(){}

    /**
     * 单例模式
     * 获取类SDPVUnifiedAPI对象
     * @return SDPVUnifiedAPI类对象
     */
    public static SDPVUnifiedAPI getInstance() {
        // Double-checked locking: the field is volatile, so a thread that sees it non-null also
        // sees a fully constructed object, and the lock is taken only on the first calls.
        if (control == null) {
            synchronized (SDPVUnifiedAPI.class) {
                if (control == null) {
                    control = new SDPVUnifiedAPI();
                }
            }
        }
        return control;
    }

    /**
     * 获取手掌静脉SDK版本号
     * @return 手掌静脉SDK版本号
     */
    public static String getSDKVersion(){
        return VERSION_NAME;
    }

    // 手掌静脉设备外部接口类
    protected SDPVDeviceAPI mSDPVDeviceAPI = new SDPVDeviceAPI();
    // 手掌静脉算法外部接口类
    protected SDPVServiceAPI mSDPVServiceAPI = new SDPVServiceAPI();
    // 在手检测专用算法外部接口类
    protected SDPVServiceAIAPI mSDPVServiceAIAPI = new SDPVServiceAIAPI();

    public SDPVServiceAPI getService() {
        return mSDPVServiceAPI;
    }

    public SDPVDeviceAPI getDevice() {
        return mSDPVDeviceAPI;
    }

    public PVM310PalmRecognition getDeepDetect(){
        return detect;
    }

    /**
     * 初始化手掌静脉算法API接口
     * @param licensePath 授权文件路径
     * @return 返回获取ServiceMsg对象
     */
    public ServiceMsg<String> initService(String licensePath) {
        // Once both algorithm APIs are up, a repeat call returns success without re-reading the
        // license.
        if (isServiceInit)
            return new ServiceMsg<>(0);

        ServiceMsg<String> msg = mSDPVServiceAPI.initialize(licensePath);
        // Both 0 and -4003 from the main service count as usable, so only other codes stop the AI
        // API from being initialised.
        if(msg.resultCode != 0 && msg.resultCode != -4003){
            return msg;
        }
        // The AI detector uses the same license file; the flag is set only when it also returns 0
        // or -4003.
        int aiCode = mSDPVServiceAIAPI.initialize(licensePath).resultCode;
        if(aiCode == 0 || aiCode == -4003){
            isServiceInit = true;
        }else{
            // On an AI failure the main service's message carries the AI code, and the flag stays
            // false, so the next call tries both initialisations again.
            msg.changeResult(aiCode);
        }
        return msg;
    }

    /**
     * 初始化手掌静脉识别设备API接口
     * @param context 应用Context上下文对象
     * @return 返回获取DeviceMsg对象
     */
    public DeviceMsg<String> initDevice(Context context) {
        // Stored before the connection check, so a later call can replace the context even while
        // the device is already open.
        mContext = context;
        if (isDeviceConnect)
            return new DeviceMsg<>(0);

        DeviceMsg<String> msg = mSDPVDeviceAPI.initialize(context);
        // Only a zero result marks the device connected; every other code leaves the capture, LED
        // and firmware getters returning -4012.
        if(msg.resultCode == 0){
            isDeviceConnect = true;
        }
        return msg;
    }

    /**
     * 初始化检测模型
     * @return 返回SDK相关错误码
     */
    public int initModel(){
        // Loads the deep model used by getFeature; its return code is passed through unchanged and
        // sets no flag here.
        return detect.PVM310InitFunc();
    }

    /**
     * 释放检测模型
     */
    public void releaseModel(){
        detect.PVM310ReleaseFunc();
    }

    /**
     * 初始化缓存池
     * @param context 应用Context上下文对象
     * @param chipType RK3288 3568 or RK3399
     */
    public void initCachePool(Context context, ChipType chipType) {
        // Runs only once per process; later calls, even with a different chip type, are ignored
        // until nothing resets the flag.
        if (!isCachePoolInit) {
            IndexPoolManager.getInstance().initCachePool(context.getApplicationContext(), chipType);
            isCachePoolInit = true;
        }
    }

    /**
     * 初始化缓存池
     * @param context 应用Context上下文对象
     */
    public void initCachePool(Context context) {
        if (!isCachePoolInit) {
            // Picks the chip profile from the core count: an 8-core device gets RK3399 and a
            // 4-core device gets DEFAULT.
            IndexPoolManager.getInstance().initCachePool(context.getApplicationContext(),
                    (Runtime.getRuntime().availableProcessors() >= 6)?ChipType.RK3399:ChipType.DEFAULT);
            isCachePoolInit = true;
        }
    }

    /**
     * 检查缓存池是否已初始化
     * @return 返回该状态
     */
    public boolean hasCacheInit(){
        return isCachePoolInit;
    }

    /**
     * 获取手掌静脉算法检测专用API接口
     * @return 返回获取SDPVServiceAIAPI对象
     */
    public SDPVServiceAIAPI getAIServiceAPI() {
        return mSDPVServiceAIAPI;
    }

    // Clearing the flag after terminate lets a later initDevice open the device again instead of
    // returning early.
    public void terminateDevice(){
        if(isDeviceConnect){
            mSDPVDeviceAPI.terminate();
            isDeviceConnect = false;
        }
    }

    public void terminateService(){
        // Shuts down both algorithm APIs together because initService brings them up as a pair.
        if(isServiceInit){
            mSDPVServiceAPI.terminate();
            mSDPVServiceAIAPI.terminate();
            isServiceInit = false;
        }
    }

    /**
     * 手掌静脉设备外部接口 —— 采集手掌静脉图像
     * @return 返回获取CaptureResult对象
     */
    public DeviceMsg<CaptureResult> captureImage() {
        // Without a connected device no native call is made and -4012 is returned.
        if (isDeviceConnect) {
            return mSDPVDeviceAPI.captureImage();
        } else {
            return new DeviceMsg<>(-4012);
        }
    }

    /**
     * 手掌静脉设备外部接口 —— 开启灯光
     * @return 返回获取String对象
     */
    public DeviceMsg<String> lightLed(int led_width, long led_time) {
        if (isDeviceConnect) {
            return mSDPVDeviceAPI.lightLed(led_width, led_time);
        } else {
            return new DeviceMsg<>(-4012);
        }
    }

    /**
     * 手掌静脉设备外部接口 —— 掩膜
     * @return 返回掩膜后的图像
     * @param infrared_image 原始图像
     */
    public DeviceMsg<byte[]> maskImage(byte[] infrared_image) {
        // Not gated on the connection flag, so it can run on images already captured.
        return mSDPVDeviceAPI.maskImage(infrared_image);
    }

    /**
     * 手掌静脉设备外部接口 —— 获取固件版本
     * @return 返回获取String对象
     */
    public DeviceMsg<String> getFirmwareVersion(){
        if (isDeviceConnect) {
            return mSDPVDeviceAPI.getFirmwareVersion();
        } else {
            return new DeviceMsg<>(-4012);
        }
    }

    /**
     * 手掌静脉设备外部接口 —— 获取固件序列号
     * @return 返回获取String对象
     */
    public DeviceMsg<String> getSerialNumber(){
        if (isDeviceConnect) {
            return mSDPVDeviceAPI.getSerialNumber();
        } else {
            return new DeviceMsg<>(-4012);
        }
    }

    public boolean isDeviceConnect(){
        return isDeviceConnect;
    }

    /**
     * 手掌静脉设备外部接口 —— 检测在手与手掌关键点定位
     * @param infrared_image 用于检测的原始图像
     * @return 返回获取ServiceMsg对象
     */
    public ServiceMsg<DetectRoiResult> detectRoi(byte[] infrared_image) {
        // Calls the AI detector directly, with no check of isServiceInit.
        return mSDPVServiceAIAPI.detectRoi(infrared_image);
    }

    private TraceListener mTraceListener;

    /**
     * 设置采图稳定性检测回调事件
     * @param listener 回调接口
     */
    public void setTraceLister(TraceListener listener){
        // The listener receives stable or best-effort frames from traceImage; if it is null,
        // frames are still buffered but nothing is reported.
        mTraceListener = listener;
    }

    /**
     * 通知数据缓存Cache清理标识
     */
    public void NotifyCaptureState(CaptureState state) {
        // A failure drops every buffered frame and the instability count, so the next stability
        // check needs four fresh frames; SUCCESS leaves the buffer unchanged.
        if(state == CaptureState.FAIL){
            cacheImage.clear();
            instabilityTimes = 0;
        }
    }

    // Counts consecutive stability checks that returned -2060; it resets on a stable result, on
    // the fourth failure and on a FAIL notice.
    private volatile int instabilityTimes = 0;
    // Sliding window of at most four detected frames, oldest at index 0, synchronized so that
    // NotifyCaptureState can clear it from another thread.
    List<TraceBean> cacheImage = Collections.synchronizedList(new ArrayList<TraceBean>(image_roi_rect_size));
    // Flat buffer of four 8-int ROI point sets, one per frame; slot 0 holds the newest frame.
    int[] image_roi_rect = new int[8 * 4];
    // Output slot from stabilityCheck; it holds an offset counted back from the newest frame.
    int[] goodIndex = new int[1];
    long startTime = 0;
    /*
    缓存满4帧后进行稳定性检测：稳定则回调最新一帧；
    连续4次不稳定则回调算法给出的最佳帧；每次检测后移除最旧一帧
     */
    public ServiceMsg<DetectRoiResult> traceImage(byte[] infrared_image) {
        // Frames where no palm or ROI is found are returned as they are and never enter the
        // buffer.
        ServiceMsg<DetectRoiResult> msg = mSDPVServiceAIAPI.detectRoi(infrared_image);
        if (msg.getResultCode() == 0) {
            TraceBean lastCaptureBean = new TraceBean(msg.getData().getRoiRect(), infrared_image, msg.getData().getImageRoi());
            ServiceMsg<TraceBean> msg_co = null;
            try {
                cacheImage.add(lastCaptureBean);
                // 只保留最新4帧：上一轮回调异常未移除最旧一帧时，也不会越界
                while (cacheImage.size() > image_roi_rect_size) cacheImage.remove(0);
                // Nothing is checked until four frames are present, so the first three detected
                // frames after a reset only fill the window.
                if (cacheImage.size() >= image_roi_rect_size) {
                    for (int i = 0; i < cacheImage.size(); i++) {
                        // Index size-1-i reverses the order: with frames A,B,C,D (oldest to
                        // newest), slot 0 gets D's eight points and slot 3 gets A's.
                        image_roi_rect[i * 8] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[0];
                        image_roi_rect[i * 8 + 1] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[1];
                        image_roi_rect[i * 8 + 2] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[2];
                        image_roi_rect[i * 8 + 3] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[3];
                        image_roi_rect[i * 8 + 4] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[4];
                        image_roi_rect[i * 8 + 5] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[5];
                        image_roi_rect[i * 8 + 6] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[6];
                        image_roi_rect[i * 8 + 7] = cacheImage.get(image_roi_rect_size - 1 - i).getRoiPoint()[7];
                    }
                    // The length argument is 4 × 8 = 32 ints, the whole of image_roi_rect.
                    int stabilityRet = mSDPVServiceAPI.stabilityCheck(image_roi_rect, image_roi_rect_size * 8, goodIndex);
                    if (stabilityRet == 0) {
                        instabilityTimes = 0;
                        msg_co = new ServiceMsg<>(stabilityRet);
                        // On a stable window the newest frame is reported with code 0.
                        msg_co.setData(cacheImage.get(cacheImage.size() - 1));
                        if (mTraceListener != null) {
                            mTraceListener.TraceResult(msg_co);
                        }
                    } else if (stabilityRet == -2060) {
                        instabilityTimes++;
                        // After four windows in a row fail with -2060, the frame chosen by
                        // goodIndex is reported with code 0 instead of waiting longer; any other
                        // code leaves the count unchanged.
                        if (instabilityTimes == 4) {
                            instabilityTimes = 0;
                            if (mTraceListener != null) {
                                msg_co = new ServiceMsg<>(0);
                                // goodIndex counts back from the newest frame, matching the slot
                                // order: 0 selects D and 3 selects A.
                                msg_co.setData(cacheImage.get(cacheImage.size() - 1 - goodIndex[0]));
                                mTraceListener.TraceResult(msg_co);
                            }
                        }
                    }
                    // Dropping the oldest frame after each check means every later detected frame
                    // triggers a new check over the latest four.
                    cacheImage.remove(0);
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the listener, is only printed, and the
                // detection result is still returned.
                e.printStackTrace();
            }
        }
        return msg;
    }


    /**
     * 手掌静脉算法外部接口 —— 提取手掌静脉特征（深度特征与传统特征）
     * @param image_roi 用于特征提取的ROI图像
     * @return 返回获取ExtractBean对象
     */
    public UnifiedMsg<ExtractBean> getFeature(byte[] image_roi) {
        // The traditional feature comes from the service API first; if that fails, the deep model
        // is not run and the service code and tips are returned.
        ServiceMsg<ExtractFeatureResult> msg = mSDPVServiceAPI.extractFeature(image_roi);
        if(msg.resultCode == 0){
            UnifiedMsg<ExtractBean> ret;
            byte[] mOutput = new byte[512];
            // The deep model is given 128 by 128 as the image size and a 512-byte output buffer,
            // so the ROI is expected to be a 128×128 image.
            int mRet = detect.PVM310ExtractFeatSortFunc(image_roi, 128, 128, mOutput, 512);
            if(mRet == 0){
                ret = new UnifiedMsg<>(0);
                // Both features are returned separately: the 512-byte deep one and the traditional
                // one from the service.
                ExtractBean bean = new ExtractBean(mOutput, msg.getData().getFeature());
                ret.setData(bean);
            }else{
                ret = new UnifiedMsg<>(mRet);
            }
            return ret;
        }
        return new UnifiedMsg<>(msg.resultCode, msg.messageTip,msg.getMessageTip_en());
    }

    // Same two extractions as getFeature, but the result is packed into one 4608-byte array.
    public UnifiedMsg<byte[]> getPalmVeinFeature(byte[] image_roi){
        ServiceMsg<ExtractFeatureResult> msg = mSDPVServiceAPI.extractFeature(image_roi);
        if (msg.resultCode == 0) {
            UnifiedMsg<byte[]> ret;
            byte[] mOutput = new byte[512];
            int mRet = detect.PVM310ExtractFeatSortFunc(image_roi, 128, 128, mOutput, 512);
            if(mRet == 0){
                ret = new UnifiedMsg<>(0);
                // Layout: bytes 0 to 511 hold the deep feature and bytes 512 to 4607 the first
                // 4096 bytes of the traditional feature.
                byte[] mFeature = new byte[512+4*1024];
                System.arraycopy(mOutput,0,mFeature,0,512);
                System.arraycopy(msg.getData().getFeature(),0,mFeature,512,4*1024);
                ret.setData(mFeature);
            }else{
                ret = new UnifiedMsg<>(mRet);
            }
            return ret;
        }else{
            return new UnifiedMsg<>(msg.resultCode, msg.messageTip,msg.getMessageTip_en());
        }
    }

    /**
     * 手掌静脉算法外部接口 —— 1：N 提取特征并进行识别比对
     * @param image_roi 用于特征识别比对的ROI图像
     * @param callback 提取特征并识别比对回调事件接口
     */
    public void identifyFeature(byte[] image_roi, IdentifyListener callback) {
        // Built-in Chinese tips are used when initDevice has never supplied a context; otherwise
        // localized resources replace them.
        String database_is_empty_tips = "底库数据为空";
        String cache_is_empty_tips = "缓存池未初始化";
        String extract_feature_error_tips = "图像质量差";
        if (mContext != null) {
            database_is_empty_tips = mContext.getString(R.string.empty_database);
            cache_is_empty_tips = mContext.getString(R.string.cache_pool_not_initialized);
            extract_feature_error_tips = mContext.getString(R.string.poor_image_quality);
        }
        // Checks run in this order: pool not initialised gives -4020, then an empty pool gives
        // -4023, and only then is the image processed.
        if (!isCachePoolInit) {
            callback.identifyResult(-4020, cache_is_empty_tips, null);
            return;
        }
        if (getPalmsCount() == 0) {
            callback.identifyResult(-4023, database_is_empty_tips, null);
            return;
        }

        UnifiedMsg<ExtractBean> msg = getFeature(image_roi);

        if (msg.getResultCode() == 0) {
            // Both features go to the pool manager, which delivers the match result to the
            // callback itself; this method returns without a result.
            IndexPoolManager.getInstance().MultiplyThreadVerify(msg.getData().getDeepLearnExtract(),
                    msg.getData().getTraditionExtract(), callback);
        } else {
            // Any extraction failure is reported with the extractor's code but always with the
            // poor-image-quality tip.
            callback.identifyResult(msg.getResultCode(), extract_feature_error_tips, null);
        }
    }

    /**
     * 手掌静脉算法外部接口 —— 1：1 提取特征并进行识别比对
     * @param image_roi 用于特征识别比对的ROI图像
     */
    public UnifiedMsg<Void> identifyFeature1_1(byte[] image_roi, byte[] palmVeinFeature) {
        // The stored template must be exactly 2048 + 8192 = 10240 bytes.
        if(palmVeinFeature.length != 2048 + 4096 * 2){
            return new UnifiedMsg<>(-4021, "掌静脉模板长度非法", "Illegal template length");
        }
        // Only the 8192-byte traditional part, starting at offset 2048, is compared; the deep
        // index is not used in 1:1 matching.
        byte[] tmp_temple = new byte[4096 * 2];
        System.arraycopy(palmVeinFeature,2048,tmp_temple,0,4096 * 2);

        UnifiedMsg<ExtractBean> msg = getFeature(image_roi);
        if (msg.getResultCode() == 0) {
            // The third argument passes a count of 1 for the single template being compared.
            ServiceMsg<IdentifyFeatureResult> msg_verify = mSDPVServiceAPI.identifyFeature(
                    msg.getData().getTraditionExtract(),
                    tmp_temple,
                    1);
            // Only the code and tips are returned; the result carries no data.
            return new UnifiedMsg<>(msg_verify.resultCode, msg_verify.messageTip,
                    msg_verify.getMessageTip_en());
        } else {
            return new UnifiedMsg<>(msg.getResultCode(),"特征提取失败","Feature extraction failed");
        }
    }

    /**
     * 手掌静脉算法外部接口 —— 注册时回调事件接口
     * @param listener 注册时事件接口，用于通知底层注册的信息与状态
     */
    public void setEnrollListener(PalmEnroll listener) {
        // Registering a listener also restarts enrollment: the capture count returns to zero and
        // any buffered images are discarded.
        tmplIndex = 0;
        enrollPicture.clear();
        enrollListener = listener;
    }

    // 注册的次数
    protected int tmplIndex;
    // Raw images accepted during the current enrollment, handed to EnrollResult when the fourth
    // capture completes.
    private final List<byte[]> enrollPicture = new ArrayList<>(4);
    protected PalmEnroll enrollListener;
    // 16384 bytes, four 4096-byte slots of traditional features, allocated on first use and reused
    // by later enrollments.
    protected byte[] tmpl_merge;
    // 2048 bytes, four 512-byte slots of deep features, allocated together with tmpl_merge only by
    // the two-argument jointTmpl.
    protected byte[] tmpl_index;

    // Writes the feature into slot tmplIndex at offset 4096 × tmplIndex and advances the count;
    // once four slots are filled, further features are ignored.
    private void jointTmpl(byte[] feature){
        if(tmpl_merge == null){
            tmpl_merge = new byte[4096 * 4];
        }
        if(tmplIndex >= 4)
            return;
        System.arraycopy(feature,0,
                tmpl_merge,4096 * tmplIndex,feature.length);
        ++tmplIndex;
    }

    // Fills matching slots in both buffers: for the third capture (tmplIndex 2) the traditional
    // feature goes to offset 8192 and the deep feature to offset 1024.
    private void jointTmpl(byte[] feature,byte[] decep_index){
        if(tmpl_merge == null){
            tmpl_merge = new byte[4096 * 4];
            tmpl_index = new byte[512 * 4];
        }
        if(tmplIndex >= 4)
            return;
        System.arraycopy(feature,0,
                tmpl_merge,4096 * tmplIndex,feature.length);
        System.arraycopy(decep_index,0,
                tmpl_index,512 * tmplIndex,decep_index.length);
        ++tmplIndex;
    }

    /**
     * 手掌静脉算法外部接口 —— 调用手掌注册或手掌识别时传入图片使用 该接口调用一次会有回调反馈
     * @param enrollPicture 传入图片的注册封装类对象
     * @param protect_level 已废弃参数，不再使用
     *
     */
    @Deprecated
    public void enroll(EnrollPicture enrollPicture, int protect_level) {
        enroll(enrollPicture);
    }

    /**
     * 手掌静脉算法外部接口 —— 调用手掌注册或手掌识别时传入图片使用 该接口调用一次会有回调反馈
     * @param enrollPicture 传入图片的注册封装类对象
     *
     */
    public void enroll(EnrollPicture enrollPicture) {
        /* 缓存如果未初始化，则不会进行提取与注册 */
        if (!isCachePoolInit) {
            if (enrollListener != null)
                enrollListener.enrollFail(new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized"));
            return;
        }

        // The full image and its ROI are both required; if either is missing, enrollFail is sent
        // with -4008.
        if (enrollPicture != null && enrollPicture.getImage() != null && enrollPicture.getImage_roi() != null) {
            UnifiedMsg<ExtractBean> msg = getFeature(enrollPicture.getImage_roi());
            if (msg.getResultCode() == 0) {
                // A capture counts toward the four only if extraction succeeds; a failed
                // extraction sends its tip through enrollTips and leaves the count unchanged.
                jointTmpl(msg.getData().getTraditionExtract(), msg.getData().getDeepLearnExtract());
                this.enrollPicture.add(enrollPicture.getImage());
                if (enrollListener != null) {
                    enrollListener.enrollTimes(tmplIndex);
                }

                // The fourth accepted capture triggers the merge.
                if (tmplIndex == 4) {
                    // Asks for the four traditional features to be merged into one template; its
                    // data is expected to be 8192 bytes to fit after the 2048-byte index.
                    ServiceMsg<MergeFeatureResult> msg_merge = mSDPVServiceAPI.mergeFeature(tmpl_merge, 1, 4);
                    byte[] mTemple = new byte[512 * 4];
                    // Fuses the four 512-byte deep features into one 2048-byte index.
                    int mRet = detect.PVM310FeatFusTemplSortFunc(tmpl_index, 4, mTemple);
                    // The count is reset before the results are checked, so both success and
                    // failure start the next enrollment from the first capture.
                    tmplIndex = 0;
                    if (msg_merge.resultCode == 0 && mRet == 0) {
                        // Final template: 2048-byte fused deep index at the start, merged
                        // traditional template from offset 2048, 10240 bytes in total.
                        byte[] newTemplate = new byte[2048 + 4096 * 2];
                        System.arraycopy(mTemple,0,newTemplate,0,mTemple.length);
                        System.arraycopy(msg_merge.getData().getTmpl(),0,newTemplate,mTemple.length,msg_merge.getData().getTmpl().length);
                        EnrollResult result = new EnrollResult(newTemplate, this.enrollPicture);
                        if (enrollListener != null)
                            enrollListener.enrollComplete(result);
                    } else {
                        if (enrollListener != null) {
                            // When both steps fail, the merge error is reported in preference to
                            // the deep-model code.
                            if(msg_merge.resultCode ==0){
                                enrollListener.enrollFail(new UnifiedMsg<>(mRet));
                            }else{
                                enrollListener.enrollFail(new UnifiedMsg<>(msg_merge.resultCode, msg_merge.messageTip,
                                        msg_merge.getMessageTip_en()));
                            }
                        }
                    }
                    this.enrollPicture.clear();
                }
            } else {
                if (enrollListener != null) {
                    enrollListener.enrollTips(msg.getMessageTip());
                }
            }
        } else {
            //如果enrollPicture为空则 返回注册失败
            if (enrollListener != null) {
                enrollListener.enrollFail(new UnifiedMsg(-4008));
            }
        }
    }

    /**
     * 根据文件路径升级设备固件
     * @param filePath 文件地址
     * @return 返回DeviceMsg对象
     */
    public DeviceMsg<String> SDUpgradeFirmware(String filePath) {
        // A missing file returns -4005 without touching the device.
        File mFirmwareFile = new File(filePath);
        DeviceMsg<String> deviceMsg1;
        if (!mFirmwareFile.exists()) {
            return new DeviceMsg<>(-4005);
        } else {
            deviceMsg1 = mSDPVDeviceAPI.upgradeFirmware(mFirmwareFile);
            // 升级成功后断开设备连接
            if(deviceMsg1.resultCode == 0){
                // A successful upgrade closes the connection and clears the flag, so initDevice
                // must be called again before capture.
                terminateDevice();
            }
            return deviceMsg1;
        }
    }

    /**
     * 手掌静脉算法外部接口 —— 检查模板有效性
     * @param template 模板数据
     * @return 返回ServiceMsg对象
     */
    public ServiceMsg<Void> checkTmpl(byte[] template){
        // Accepts lengths from 8192 up to 16383 bytes; null, shorter or longer input returns
        // -2022, and only the first 8192 bytes are checked.
        if(template == null || (template.length < 4096 * 2) || (template.length >= 4096 * 4)){
            return new ServiceMsg<>(-2022);
        }
        return getService().checkTmpl(template, 4096 * 2);
    }

    /**
     * 手掌静脉算法外部接口 —— 缓存池注册接口
     * @param template  模板数据
     * @return 如果插入成功，返回token ID，token 不为空
     */
    public UnifiedMsg<String> insertPalm(byte[] template) {
        return insertPalm(template,null);
    }


    /**
     * 手掌静脉算法外部接口 —— 缓存池注册接口
     * @param template 模板数据
     * @param Token 模板ID(<128个字符)，如果为空，则算法自动分配
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<String> insertPalm(byte[] template, String Token) {
        // Checks run in this order: pool not initialised, null template, wrong length, invalid
        // traditional part, then token length.
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        if(template == null){
            return new UnifiedMsg<>(-4021, "插入模板不可为空", "Insert template cannot be empty");
        }
        if(template.length != 2048 + 4096 * 2){
            return new UnifiedMsg<>(-4021, "插入模板长度非法", "Illegal insertion template length");
        }
        byte[] tmp_temple = new byte[4*1024*2];
        // Only the traditional part at offset 2048 is validated, but the full 10240-byte template
        // is stored.
        System.arraycopy(template,2048,tmp_temple,0,4*1024*2);

        ServiceMsg<Void> checkRet = getService().checkTmpl(tmp_temple, 4096 * 2);
        if (checkRet.resultCode != 0) {
            return new UnifiedMsg<>(-4021, "插入模板非法", "Illegal insertion template");
        }

        String new_token = null;

        // 插入到本地缓存池
        if (Token == null) {
            new_token = IndexPoolManager.getInstance().insertPalm(template);

        } else if(!Token.isEmpty() && Token.length() < 128){
            new_token = IndexPoolManager.getInstance().insertPalm(template, Token);
        }else{
            return new UnifiedMsg<>(-4008, "输入Token长度非法", "Illegal Token length entered");
        }

        // A null token from the pool is reported as -4010; on success the token, given or
        // assigned, is the data.
        if (new_token == null) {
            return new UnifiedMsg<>(-4010, "插入数据失败", "Failed inserting data");
        }
        UnifiedMsg<String> msg = new UnifiedMsg<String>(0);
        msg.setData(new_token);
        return msg;
    }

    /**
     * 手掌静脉算法外部接口 —— 缓存池手掌更新
     * @param Token 需要更新的Token Id
     * @param template 模板数据
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<Void> updatePalm(String Token,byte[] template) {
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        // The token must be 1 to 127 characters, the same limit as insertPalm.
        if(Token == null || Token.isEmpty() || Token.length() >= 128){
            return new UnifiedMsg<>(-4008, "输入token长度非法", "Illegal token length");
        }

        if(template == null){
            return new UnifiedMsg<>(-4021, "插入模板不可为空", "Insert template cannot be empty");
        }
        if(template.length != 2048 + 4096 * 2){
            return new UnifiedMsg<>(-4021, "插入模板长度非法", "Illegal insertion template length");
        }
        byte[] deef_temple = new byte[512 * 4];
        byte[] tmp_temple = new byte[4096 * 2];
        // Splits the template into the 2048-byte deep index at offset 0 and the 8192-byte
        // traditional part at offset 2048.
        System.arraycopy(template,0,deef_temple,0,deef_temple.length);
        System.arraycopy(template,2048,tmp_temple,0,tmp_temple.length);

        ServiceMsg<Void> checkRet = getService().checkTmpl(tmp_temple, 4096 * 2);
        if (checkRet.resultCode != 0) {
            return new UnifiedMsg<>(-4021, "插入模板非法", "Illegal insertion template");
        }

        PalmIndex index = new PalmIndex();
        index.setToken(Token);
        index.setIndexData(deef_temple);
        index.setPalmTemple(tmp_temple);

        boolean isSuccess = IndexPoolManager.getInstance().updatePalm(index);
        UnifiedMsg<Void> msg = new UnifiedMsg<>(0);
        // A false result from the pool, for example when the token is not present, is reported as
        // -4022.
        if (!isSuccess) {
            msg = new UnifiedMsg<>(-4022);
        }

        return msg;
    }

    /**
     * 手掌静脉算法外部接口 —— 缓存池删除接口
     * @param Token 需要删除的token Token <128
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<Void> removePalm(String Token) {
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        // The token is checked before the pool size, so an empty pool with a bad token returns
        // -4008 here, whereas queryPalm returns -4023.
        if (Token == null || Token.isEmpty() || Token.length() >= 128){
            return new UnifiedMsg<>(-4008, "输入token长度非法", "Illegal token length");
        }
        if (getPalmsCount() == 0) {
            return new UnifiedMsg<>(-4023, "底库数据为空", "empty database");
        }
        // 0 means removed and -1 means the pool reported failure.
        boolean isSuccess = IndexPoolManager.getInstance().removePalm(Token);
        if(isSuccess){
            return new UnifiedMsg<>(0, "删除成功", "Deleted successfully");
        }else {
            return new UnifiedMsg<>(-1, "删除失败", "Delete failed");
        }
    }

    /**
     * 手掌静脉算法外部接口 —— 缓存池查询
     * @param Token 需要查找的Token
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<byte[]> queryPalm(String Token) {
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        // The pool size is checked before the token, so an empty pool returns -4023 whatever token
        // is passed.
        if (getPalmsCount() == 0) {
            return new UnifiedMsg<>(-4023, "底库数据为空", "empty database");
        }
        if(Token == null || Token.isEmpty() || Token.length() >= 128){
            return new UnifiedMsg<>(-4008, "输入token长度非法", "Illegal token length");
        }

        byte[] data = IndexPoolManager.getInstance().queryPalmData(Token);
        // A token the pool does not hold returns -4022.
        if (data == null) {
            return new UnifiedMsg<>(-4022, "查询无此Token索引", "Query does not have this Token index");
        }
        UnifiedMsg<byte[]> msg = new UnifiedMsg<>(0);
        msg.setData(data);
        return msg;
    }

    /**
     * 手掌静脉算法外部接口 —— 返回所有注册过的Token
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<String[]> queryPalmTokens() {
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        // An empty pool is reported as -4023 instead of an empty array.
        if (getPalmsCount() == 0) {
            return new UnifiedMsg<>(-4023, "底库数据为空", "empty database");
        }
        UnifiedMsg<String[]> msg = new UnifiedMsg<>(0);
        String[] data = IndexPoolManager.getInstance().queryPalmIds();
        msg.setData(data);
        return msg;
    }

    /**
     * 手掌静脉算法外部接口 —— 清空池中所有手掌
     * @return 返回UnifiedMsg对象
     */
    public UnifiedMsg<Void> clearCachePool() {
        if (!isCachePoolInit) {
            return new UnifiedMsg<>(-4020, "缓存池未初始化", "Cache pool not initialized");
        }
        // Clears every stored palm; the pool itself stays initialised for later inserts.
        IndexPoolManager.getInstance().cleanPalm();
        return new UnifiedMsg<>(0);
    }

    /**
     * 手掌静脉算法外部接口 —— 返回手掌数
     * @return 返回手掌数
     */
    public int getPalmsCount() {
        // Reads the pool manager's count; identifyFeature, removePalm, queryPalm and
        // queryPalmTokens use it to detect an empty pool.
        return IndexPoolManager.getInstance().getTotalCount();
    }

    private long longValue;
}
