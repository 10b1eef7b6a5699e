/*
 * Reports the screen resolution and whether the device counts as a tablet. getDeviceType
 * classifies the screen size bucket once and caches the result in the static deviceType.
 * initDeviceType derives the static tablet flag from that value, and isTablet(Context) fills the
 * flag lazily. The no-argument isTablet only reads the cache, so it needs a prior
 * isTablet(Context) or initDeviceType call, or unboxing null throws NullPointerException.
 */
package ru.cyvatix.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ru.cyvatix.core.ads.ads.params.Resolution;

public class DeviceInfoUtils {

    /**
     * Boxed so that null can mean the flag has not been computed yet.
     */
    private static Boolean tablet;
    /**
     * Public and mutable; once it is non-null, getDeviceType returns it without checking the
     * screen again.
     */
    public static Integer deviceType;
    /**
     * Codes returned by getDeviceType; only the two tablet codes make the tablet flag true.
     */
    public static final int TABLET_XLARGE = 35;
    public static final int TABLET_LARGE = 34;
    public static final int PHONE = 42;

    public static Resolution getResolution(Context context) {
        Resolution resolution = new Resolution();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel sizes come from the default display's current metrics.
        resolution.setWidth(displayMetrics.widthPixels);
        resolution.setHeight(displayMetrics.heightPixels);
        return resolution;
    }

    public static boolean isTablet(Context context) {
        if (tablet == null) {
            initDeviceType(context);
        }
        return tablet;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static void initDeviceType(Context context) {
        // getDeviceType is called twice here, but the second call returns the cached value.
        tablet = (getDeviceType(context) == TABLET_LARGE || getDeviceType(context) == TABLET_XLARGE);
    }

    public static int getDeviceType(Context context) {
        if (deviceType == null) {
            // An xlarge or large size bucket is a tablet; anything else, including undefined, counts
            // as a phone. The result is computed once per process and never refreshed.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                deviceType = TABLET_XLARGE;
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                deviceType = TABLET_LARGE;
            } else {
                deviceType = PHONE;
            }
        }
        return deviceType;
    }
}
