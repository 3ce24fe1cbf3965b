package standin;

import com.solderex.palmvein.service.ai.SDPVServiceAIAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor's SDPVServiceAIJNI library: the licence check always refuses (-2021, LICENSE_INVALID);
 * the hand is found only where the image shows one (else -2030), and its ROI is cropped to 128x128.
 * Anti-spoofing is not simulated: every image of the simulated sensor counts as a live hand.
 * No native library is loaded.
 */
@Implements(SDPVServiceAIAgent.class)
public class ShadowSDPVServiceAIAgent {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int sdpv_service_initialize(long[] h_service, String licenseFile) {
        return -2021;
    }

    @Implementation
    protected int sdpv_service_terminate(long h_service) {
        return 0;
    }

    @Implementation
    protected int sdpv_service_detect_roi(long h_service, byte[] image, int img_width, int img_height, int[] hand_rect) {
        int[] box = PalmAlgorithms.findHand(image, img_width, img_height);
        if (box == null) {
            return -2030;
        }
        System.arraycopy(box, 0, hand_rect, 0, 4);
        return 0;
    }

    @Implementation
    protected int sdpv_service_hand_roi(long h_service, byte[] image, int img_width, int img_height,
                                        byte[] imageRoi, int[] handRect, int[] roiRect, float[] landmark,
                                        int[] roiGray, int[] handCls) {
        PalmAlgorithms.cropRoi(image, img_width, handRect, imageRoi, roiRect);
        return 0;
    }

    @Implementation
    protected int sdpv_service_antispoof(long h_service, byte[] image, int img_width, int img_height,
                                         int[] hand_rect, float[] landmark, float[] score) {
        score[0] = 0.99f;
        return 0;
    }
}
