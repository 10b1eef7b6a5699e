/*
 * Static helpers for building HTTP requests: URL-safe Base64, query strings from maps, the
 * versioned Accept header that describes the app, OS and device, and lookup of a local IP address.
 * The header helper fills the INFO_HEADER_VALUE template from package info, the SDK level and
 * build properties.
 */
package ru.cyvatix.core.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.utils.CoreCyvatixUtils;

public class HttpUtils {

    public final static String INFO_HEADER_KEY = "Accept";
    public final static String INFO_HEADER_VALUE = "application/vnd.cyvatix.ru.mobile;v={VERSION};os=android;d={DEVICE};app={APP};os-api-level={API};";


    public static String getUrlSafe(String s) {
        // getBytes() uses the platform default charset. The flags give '-' and '_' instead of '+'
        // and '/', no line breaks and no '=' padding, so "a" becomes "YQ".
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String convertParamsToUrl(Map<String, String> params) {
        if (params == null || params.size() == 0)
            return "";
        StringBuilder paramUrl = new StringBuilder();
        paramUrl.append("?");
        int amount = 0;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value != null) {
                try {
                    // Only values are encoded, not keys; e.g. {q="a b"} gives "?q=a+b". Pairs
                    // follow the map's iteration order.
                    paramUrl.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    paramUrl.append(key).append("=");
                }
            }
            // The separator is written after every entry except the last, counted by position.
            if (amount != params.size() - 1)
                paramUrl.append("&");
            amount++;
        }
        return paramUrl.toString();
    }

    public static String getInfoHeaderValue(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null && manager.getPackageInfo(context.getPackageName(), 0) != null)
                version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String api = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String app = CoreCyvatixUtils.getApplicationName();
        String device = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        // Commas and semicolons would break the template's ';'-separated fields, so they become
        // spaces; e.g. model "X1,Pro" yields "X1 Pro". The result is then cut to 128 characters.
        device = device.replace(",", " ").replace(";", " ");
        if (device.length() > 128)
            device = device.substring(0, 128);
        return INFO_HEADER_VALUE
                .replace("{VERSION}", version)
                .replace("{API}", api)
                .replace("{APP}", app)
                .replace("{DEVICE}", device);
    }

    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon marks an IPv6 literal. The first non-loopback address of the
                        // requested family, across all interfaces, is returned.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                // e.g. "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Returned when no matching address exists or when enumeration throws.
        return "";
    }
}
