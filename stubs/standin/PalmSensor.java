package standin;

import java.util.Random;

/**
 * Stand-in for the USB palm-vein sensor: a hand (a number) is placed over it or removed through this
 * class's own calls, and each capture returns a 400x640 grey image of that hand with slight noise.
 */
public final class PalmSensor {
    public static final int WIDTH = 400;
    public static final int HEIGHT = 640;
    static final int PALM_LEFT = 100, PALM_TOP = 220, PALM_WIDTH = 200, PALM_HEIGHT = 256;
    private static final int CELLS = 16;
    private static final Random noise = new Random();
    private static volatile Integer hand;

    private PalmSensor() {
    }

    public static void placeHand(int handNumber) {
        hand = handNumber;
    }

    public static void removeHand() {
        hand = null;
    }

    /** Fills image with the hand now over the sensor; false while there is none. */
    static boolean capture(byte[] image) {
        Integer current = hand;
        if (current == null) {
            return false;
        }
        java.util.Arrays.fill(image, 0, WIDTH * HEIGHT, (byte) 10);
        Random pattern = new Random(current * 7919L + 17);
        int[] veins = new int[CELLS * CELLS];
        for (int i = 0; i < veins.length; i++) {
            veins[i] = 60 + pattern.nextInt(160);
        }
        for (int y = 0; y < PALM_HEIGHT; y++) {
            for (int x = 0; x < PALM_WIDTH; x++) {
                int level = veins[(y * CELLS / PALM_HEIGHT) * CELLS + x * CELLS / PALM_WIDTH] + noise.nextInt(7) - 3;
                image[(PALM_TOP + y) * WIDTH + PALM_LEFT + x] = (byte) level;
            }
        }
        return true;
    }
}
