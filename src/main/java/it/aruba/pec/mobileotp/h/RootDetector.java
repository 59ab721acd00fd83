package it.aruba.pec.mobileotp.h;

/**
 * Reports the verdict of the last SecurityInitializer.initialize().
 */
public class RootDetector {
    static boolean rooted;

    public static boolean isRooted() {
        return rooted;
    }
}
