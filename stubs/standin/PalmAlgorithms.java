package standin;

/**
 * Stand-in for the vendor's palm-vein algorithm libraries: ROI, features, templates and matching,
 * each computed from its input. Features are block means of the ROI; two captures match when the mean
 * absolute difference of their features is at most MATCH_DISTANCE.
 */
public final class PalmAlgorithms {
    public static final int MATCH_DISTANCE = 20;
    static final int ROI = 128;
    static final int FEATURE_LEN = 4096;
    static final int DEEP_LEN = 512;
    static final int TMPL_LEN = 8192;
    private static final byte[] MAGIC = {'P', 'V', 'T', '1'};

    private PalmAlgorithms() {
    }

    /** Mean absolute difference of len unsigned bytes. */
    public static int distance(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        long sum = 0;
        for (int i = 0; i < len; i++) {
            sum += Math.abs((a[aOffset + i] & 0xFF) - (b[bOffset + i] & 0xFF));
        }
        return (int) (sum / len);
    }

    /** Bounding box {left, top, right, bottom} of the bright hand in the image, or null when none is there. */
    static int[] findHand(byte[] image, int width, int height) {
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((image[y * width + x] & 0xFF) > 40) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    count++;
                }
            }
        }
        return count < 10000 ? null : new int[]{left, top, right, bottom};
    }

    /** 128x128 crop of the hand's box into roi; the 4 corners into roiRect. */
    static void cropRoi(byte[] image, int width, int[] box, byte[] roi, int[] roiRect) {
        int boxWidth = box[2] - box[0] + 1, boxHeight = box[3] - box[1] + 1;
        for (int y = 0; y < ROI; y++) {
            for (int x = 0; x < ROI; x++) {
                roi[y * ROI + x] = image[(box[1] + y * boxHeight / ROI) * width + box[0] + x * boxWidth / ROI];
            }
        }
        int[] corners = {box[0], box[1], box[2], box[1], box[2], box[3], box[0], box[3]};
        System.arraycopy(corners, 0, roiRect, 0, Math.min(roiRect.length, corners.length));
    }

    /** Means of blockWidth x blockHeight blocks of the ROI, row by row. */
    static void reduce(byte[] roi, int blockWidth, int blockHeight, byte[] out) {
        int columns = ROI / blockWidth, i = 0;
        for (int by = 0; by < ROI / blockHeight; by++) {
            for (int bx = 0; bx < columns; bx++) {
                int sum = 0;
                for (int y = 0; y < blockHeight; y++) {
                    for (int x = 0; x < blockWidth; x++) {
                        sum += roi[(by * blockHeight + y) * ROI + bx * blockWidth + x] & 0xFF;
                    }
                }
                out[i++] = (byte) (sum / (blockWidth * blockHeight));
            }
        }
    }

    static void extractFeature(byte[] roi, byte[] feature) {
        reduce(roi, 2, 2, feature);
    }

    static void extractDeepFeature(byte[] roi, byte[] feature) {
        reduce(roi, 4, 8, feature);
    }

    /** Merges count features into a template (their mean, a mark and a checksum); -2042 when they are too dissimilar. */
    static int mergeFeatures(byte[] features, int count, byte[] tmpl) {
        for (int i = 0; i < count; i++) {
            for (int j = i + 1; j < count; j++) {
                if (distance(features, i * FEATURE_LEN, features, j * FEATURE_LEN, FEATURE_LEN) > MATCH_DISTANCE) {
                    return -2042;
                }
            }
        }
        java.util.Arrays.fill(tmpl, (byte) 0);
        for (int k = 0; k < FEATURE_LEN; k++) {
            int sum = 0;
            for (int i = 0; i < count; i++) {
                sum += features[i * FEATURE_LEN + k] & 0xFF;
            }
            tmpl[k] = (byte) (sum / count);
        }
        System.arraycopy(MAGIC, 0, tmpl, FEATURE_LEN, MAGIC.length);
        writeInt(tmpl, FEATURE_LEN + MAGIC.length, checksum(tmpl));
        return 0;
    }

    /** 0 for a template that merge made, -2022 otherwise. */
    static int checkTemplate(byte[] tmpl, int size) {
        if (tmpl == null || size != TMPL_LEN || tmpl.length < TMPL_LEN) {
            return -2022;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (tmpl[FEATURE_LEN + i] != MAGIC[i]) {
                return -2022;
            }
        }
        return readInt(tmpl, FEATURE_LEN + MAGIC.length) == checksum(tmpl) ? 0 : -2022;
    }

    /** Index of the nearest of count templates within MATCH_DISTANCE of the feature, or -1. */
    static int identify(byte[] feature, byte[] tmpls, int count) {
        int best = -1, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int d = distance(feature, 0, tmpls, i * TMPL_LEN, FEATURE_LEN);
            if (d <= MATCH_DISTANCE && d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Ranks count index entries (each subCount deep features) by their nearest sub-feature:
     * pairs of (1-based position, score), lowest score first, at most limit of them.
     */
    static void rank(byte[] deep, byte[] entries, int count, int subCount, int limit, int[] result) {
        Integer[] order = new Integer[count];
        int[] scores = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
            scores[i] = Integer.MAX_VALUE;
            for (int s = 0; s < subCount; s++) {
                scores[i] = Math.min(scores[i], distance(deep, 0, entries, (i * subCount + s) * DEEP_LEN, DEEP_LEN));
            }
        }
        java.util.Arrays.sort(order, (a, b) -> Integer.compare(scores[a], scores[b]));
        java.util.Arrays.fill(result, 0);
        for (int k = 0; k < Math.min(Math.min(count, limit), result.length / 2); k++) {
            result[2 * k] = order[k] + 1;
            result[2 * k + 1] = scores[order[k]];
        }
    }

    private static int checksum(byte[] tmpl) {
        int sum = 0;
        for (int i = 0; i < FEATURE_LEN; i++) {
            sum = sum * 31 + (tmpl[i] & 0xFF);
        }
        return sum;
    }

    private static void writeInt(byte[] b, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }
}
