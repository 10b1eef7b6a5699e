/*
 * Holds global constants and switches that pick server URLs and hosts from the running app's
 * package name. The package checks compare context.getPackageName case-insensitively with the two
 * known names, and isSDK is true for any other package. getUrl fills the <ENGINE> and <SEARCH>
 * placeholders in URL templates, using testingServer when it is set, so that field steers every
 * URL built afterwards.
 */
package ru.cyvatix.core.utils;

import android.content.Context;

import ru.cyvatix.core.locale.LocaleUtil;

public class CoreDefined {

    public static final String BASE_URL = "https://";
    public static final String OS_TYPE = "android";
    public static final String CYVATIX_PACKAGE_NAME = "ru.cyvatix";
    public static final String JETRADAR_PACKAGE_NAME = "com.jetradar";
    public static final String RESPONSE_DEFAULT_CURRENCY = "RUB";

    /**
     * Public mutable statics shared by the whole process; the isDebuggable method returns this
     * field.
     */
    public static boolean isDebuggable;
    public static String testingServer;

    public static String getBuyingReferenceTemplateUrl() {
        // Only <ENGINE> and <SEARCH> are substituted; <SearchId>, <OrderURL>, <Marker> and
        // <Unique> remain for the caller to fill.
        return getUrl("<SEARCH>/searches/<SearchId>/order_urls/<OrderURL>.json?marker=<Marker>&unique=<Unique>");
    }

    public static boolean isDebuggable() {
        return isDebuggable;
    }

    public static String getSearchUrl(Context context) {
        if (isJetRadar(context)) {
            return getUrl("<SEARCH>/searches_jetradar.json");
        } else {
            return getUrl("<SEARCH>/searches_mobile.json");
        }
    }

    protected static String getUrl(String url) {
        // With testingServer set to X, the template <SEARCH>/searches_mobile.json becomes
        // X/searches_mobile.json.
        if (testingServer != null) {
            return url.replace("<ENGINE>", testingServer)
                      .replace("<SEARCH>", testingServer);
        } else {
            return url.replace("<ENGINE>", "https://engine.example")
                    .replace("<SEARCH>", "https://search.example");
        }
    }

    public static String getHost(Context context) {
        // JetRadar is checked before Cyvatix; any other package falls through to the SDK host.
        if (isJetRadar(context)) {
            return LocaleUtil.getJetradarHost();
        } else if (isCyvatix(context)) {
            return LocaleUtil.getCyvatixHost();
        } else {
            return LocaleUtil.getSdkHost();
        }
    }

    public static boolean isJetRadar(Context context) {
        String currentPackage = context.getPackageName();
        return currentPackage != null && !currentPackage.isEmpty() && currentPackage.equalsIgnoreCase(JETRADAR_PACKAGE_NAME);
    }

    public static boolean isCyvatix(Context context) {
        String currentPackage = context.getPackageName();
        return currentPackage != null && !currentPackage.isEmpty() && currentPackage.equalsIgnoreCase(CYVATIX_PACKAGE_NAME);
    }

    public static boolean isSDK(Context context) {
        return !isCyvatix(context) && !isJetRadar(context);
    }

    public static boolean isJetradarHost(String host) {
        // Case-sensitive substring match: any non-null host containing jetradar counts.
        return host != null && host.contains("jetradar");
    }

    public static boolean shouldUseBetaServer() {
        // Always returns false.
        return false;
    }
}
