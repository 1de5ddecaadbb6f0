/*
 * Detects a TV from the UI mode or from the package manager's features.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public final class Devices {
    /** True on a TV: television UI mode, a leanback device or a Fire TV. */
    public static boolean isTelevision(Context context) {
        // The mask keeps only the UI mode type and drops the night-mode bits.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        PackageManager pm = context.getPackageManager();
        // Any one signal is enough; the last is a vendor feature name checked as a plain string.
        return mode == Configuration.UI_MODE_TYPE_TELEVISION
                || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || pm.hasSystemFeature("amazon.hardware.fire_tv");
    }
}
