/*
 * Gathers OS, build, screen, device type and app facts into one flat JSON object and returns it as
 * a string, with the caller's kind added last.
 */
package ru.cyvatix.core.search;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import ru.cyvatix.core.ads.ads.params.Resolution;
import ru.cyvatix.core.utils.CoreCyvatixUtils;
import ru.cyvatix.core.utils.CoreDefined;
import ru.cyvatix.core.utils.DeviceInfoUtils;

/**
 * Builds the "Client-Device-Info" header value: a JSON object with the device and app facts and
 * the kind of request it goes with.
 */
public class DeviceInfoHeaderBuilder {

    public static String getDeviceInfo(Context context, String kind) {
        Resolution resolution = DeviceInfoUtils.getResolution(context);
        JsonObject info = new JsonObject();
        info.addProperty("os", CoreDefined.OS_TYPE);
        info.addProperty("os_version", Build.VERSION.RELEASE);
        // Numbers are added as JSON numbers, so api_level reads 28, not "28"; the screen sizes
        // likewise.
        info.addProperty("api_level", Build.VERSION.SDK_INT);
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        // Any device DeviceInfoUtils does not call a tablet is reported as "phone".
        info.addProperty("device_type", DeviceInfoUtils.isTablet(context) ? "tablet" : "phone");
        info.addProperty("screen_width", resolution.getWidth());
        info.addProperty("screen_height", resolution.getHeight());
        info.addProperty("app_name", CoreCyvatixUtils.getApplicationName());
        info.addProperty("app_version", CoreCyvatixUtils.getAppVersionName(context));
        info.addProperty("package_name", CoreCyvatixUtils.getAppPackageName(context));
        info.addProperty("install_date", CoreCyvatixUtils.getAppInstallDate(context));
        // Gson stores a null kind as JSON null rather than dropping the key.
        info.addProperty("kind", kind);
        // toString gives compact JSON with keys in the order they were added.
        return info.toString();
    }
}
