package it.aruba.pec.mobileotp.h;

import android.os.Build;

import java.io.File;

/**
 * Examines the device for signs of rooting: an su binary in the usual system paths, or a build
 * signed with test keys. RootDetector reports the verdict.
 */
public class SecurityInitializer {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static void initialize() {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            rooted |= new File(path).exists();
        }
        RootDetector.rooted = rooted;
    }
}
