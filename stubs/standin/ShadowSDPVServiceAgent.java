package standin;

import com.solderex.palmvein.service.SDPVServiceAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor's SDPVServiceJNI library: the licence check always refuses (-2021, LICENSE_INVALID);
 * features, templates and matching are computed by PalmAlgorithms. No native library is loaded.
 */
@Implements(SDPVServiceAgent.class)
public class ShadowSDPVServiceAgent {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int sdpv_service_initialize(long[] serviceHandle, String license_path) {
        return -2021;
    }

    @Implementation
    protected int sdpv_service_terminate(long serviceHandle) {
        return 0;
    }

    @Implementation
    protected int sdpv_service_extract_feature(long serviceHandle, byte[] image_roi, int roi_width, int roi_height,
                                               byte[] feature, int[] feature_len) {
        PalmAlgorithms.extractFeature(image_roi, feature);
        feature_len[0] = PalmAlgorithms.FEATURE_LEN;
        return 0;
    }

    @Implementation
    protected int sdpv_service_identify_feature(long serviceHandle, byte[] feature, int feature_len,
                                                byte[] tmpls, int tmpls_len, int matched_num,
                                                int[] index_match, byte[] tmpl_updated, int[] tmpl_updated_size) {
        int match = PalmAlgorithms.identify(feature, tmpls, matched_num);
        if (match < 0) {
            return -2050;
        }
        index_match[0] = match;
        index_match[1] = 0;
        System.arraycopy(tmpls, match * PalmAlgorithms.TMPL_LEN, tmpl_updated, 0, PalmAlgorithms.TMPL_LEN);
        tmpl_updated_size[0] = PalmAlgorithms.TMPL_LEN;
        return 0;
    }

    @Implementation
    protected int sdpv_service_merge_feature(long serviceHandle, byte[] feature, int feature_len, int feature_num,
                                             int similarity_check, byte[] tmpl, int[] tmpl_size) {
        tmpl_size[0] = PalmAlgorithms.TMPL_LEN;
        return PalmAlgorithms.mergeFeatures(feature, feature_num, tmpl);
    }

    @Implementation
    protected int sdpv_service_check_tmpl(byte[] tmpl, int tmpl_size) {
        return PalmAlgorithms.checkTemplate(tmpl, tmpl_size);
    }
}
