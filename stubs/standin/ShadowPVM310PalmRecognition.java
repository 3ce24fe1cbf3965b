package standin;

import com.solderex.palmvein.service.PVM310PalmRecognition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor's SDPVM310SERVICEAPI library (deep features, index templates, 1:N ranking),
 * computed by PalmAlgorithms. No native library is loaded.
 */
@Implements(PVM310PalmRecognition.class)
public class ShadowPVM310PalmRecognition {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int PVM310InitFunc() {
        return 0;
    }

    @Implementation
    protected int PVM310ReleaseFunc() {
        return 0;
    }

    @Implementation
    protected int PVM310ExtractFeatSortFunc(byte[] imgbuf, int width, int height, byte[] featbuf, int subjId) {
        PalmAlgorithms.extractDeepFeature(imgbuf, featbuf);
        return 0;
    }

    @Implementation
    protected int PVM310FeatFusTemplSortFunc(byte[] feats, int nImg, byte[] tmpl) {
        System.arraycopy(feats, 0, tmpl, 0, nImg * PalmAlgorithms.DEEP_LEN);
        return 0;
    }

    @Implementation
    protected int PVM310RecogFuncSortV3(byte[] feats, byte[] tmpls, int tmpslen, int type, int imgsz_total,
                                        int nFeat, int flag, int[] scores) {
        PalmAlgorithms.rank(feats, tmpls, tmpslen, imgsz_total, flag, scores);
        return 0;
    }
}
