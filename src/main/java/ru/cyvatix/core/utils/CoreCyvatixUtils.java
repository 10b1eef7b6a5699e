/*
 * Collects static helpers for the core library. They convert gate prices into the default currency
 * and find the cheapest, read or record the install time in the package's private preferences,
 * resolve the application name, and query the package manager and network state. The price helpers
 * throw ApiException when a price refers to a gate missing from the gate list. applicationName is
 * static state set by initApplicationName and read by getApplicationName, so the init call must
 * come first or the getter returns null.
 */
package ru.cyvatix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.legacy.search.object.TicketData;
import ru.cyvatix.core.search.object.GateData;

public class CoreCyvatixUtils {

    private static String applicationName;

    public static final String SDK_APP_NAME = "sdk";

    public static int calculateMinimalPriceForTicket(TicketData ticketPrices, List<GateData> gates, Map<String, Double> currencyRates) throws ApiException {
        // With no prices this starts at Integer.MAX_VALUE and is returned unchanged. Each step
        // casts the smaller value to int, so converted prices of 1500.0 and 1320.0 give 1320.
        int minPrice = Integer.MAX_VALUE;
        Map<String, Double> gatesPrices = getGatesPricesInDefaultCurrency(gates, currencyRates, ticketPrices.getFiltredNativePrices());
        for (String gateId : gatesPrices.keySet()) {
            minPrice = (int) Math.min(minPrice, gatesPrices.get(gateId));
        }
        return minPrice;
    }

    /**
     * Converts prices to application default currency
     */
    public static Map<String, Double> getGatesPricesInDefaultCurrency(List<GateData> gates, Map<String, Double> currencyRates, Map<String, Double> gatesPrices) throws ApiException {
        Map<String, Double> convertedPrices = new HashMap<String, Double>();
        // For each priced gate, a linear scan of gates finds its currency; the first gate with a
        // matching id wins.
        for (String gateId : gatesPrices.keySet()) {
            String currencyCode = null;
            for (GateData data : gates) {
                if (data.getId().equals(gateId)) {
                    currencyCode = data.getCurrencyCode();
                    break;
                }
            }
            // A single priced gate missing from gates aborts the whole conversion.
            if (currencyCode == null) {
                throw new ApiException();
            }
            double price;
            // RUB prices, matched case-insensitively, pass through unchanged and keep their
            // fractions. Other prices are multiplied by the rate stored under the exact currency
            // code and rounded, so 10.0 at a rate of 92.5 becomes 925.0. A missing rate unboxes
            // null and throws NullPointerException.
            if (currencyCode.equalsIgnoreCase(CoreDefined.RESPONSE_DEFAULT_CURRENCY)) {
                price = gatesPrices.get(gateId);
            } else {
                price = Math.round(gatesPrices.get(gateId) * currencyRates.get(currencyCode));
            }
            convertedPrices.put(gateId, price);
        }
        return convertedPrices;
    }

    public static Long getAppInstallDate(Context context) {
        // A null context yields 0 rather than a timestamp.
        if (context == null) return 0L;
        Long installDate = getPreferences(context).getLong("INSTALLATION_DATE", 0);
        // A stored 0 means no date has been recorded yet. The first call takes the last-modified
        // time of the installed package file, or the current time if that lookup throws, and
        // stores it so later calls return the same value.
        if (installDate == 0) {
            try {
                String appFile = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
                installDate = new File(appFile).lastModified();
                Log.d("as_debug", "getting install date: " + installDate);
            } catch (Exception e) {
                installDate = System.currentTimeMillis();
                Log.d("as_debug", "cannot get install date, get current: " + installDate);
            }
            // commit writes synchronously, so the value is on disk before this method returns.
            getPreferences(context).edit().putLong("INSTALLATION_DATE", installDate).commit();
        } else {
            Log.d("as_debug", "get install date from prefs: " + installDate);
        }
        return installDate;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String initApplicationName(Context context) {
        if (CoreDefined.isSDK(context)) {
            // SDK builds use the fixed name sdk; otherwise the name is resolved from the
            // application label resource.
            applicationName = SDK_APP_NAME;
        } else {
            applicationName = context.getString(context.getApplicationInfo().labelRes);
        }
        return applicationName;
    }

    public static String getApplicationName() {
        return applicationName;
    }

    public static boolean isApplicationInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A network that is still connecting also counts as online; no active network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked lookup failure in an unchecked exception, so callers need no try
            // block.
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionName;
    }

    public static String getAppPackageName(Context context) {
        String packageName;
        try {
            // Returns the package name as the package manager reports it for
            // context.getPackageName().
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return packageName;
    }
}
