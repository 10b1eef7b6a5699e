/*
 * Sends a one-time install tracking request on first launch. The 'app_initialized' flag in the
 * package-named private preferences is set only in onSuccess. An error or cancellation leaves the
 * flag false, so the request is sent again on the next call, and failures are only logged.
 */
package ru.cyvatix.core.installtracking;

import android.content.Context;
import android.content.SharedPreferences;

import ru.cyvatix.core.utils.Log;

public class InstallInitializer {

    public static void initFirstLaunch(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean("app_initialized", false);
        if (!initialized) {
            InstallLoader loader = new InstallLoader(context,
                    new InstallApiListener() {
                        @Override
                        public void onSuccess(InstallResponse status) {
                            Log.i(InstallInitializer.class.getSimpleName(), "Install request was sent successfully");
                            // Uses the same preferences file as UserIdentificationPrefs, so this
                            // flag sits beside the identification values.
                            prefs.edit().putBoolean("app_initialized", true).apply();
                        }

                        @Override
                        public void onError(int code, int responseCode) {
                            Log.e(InstallInitializer.class.getSimpleName(), "Error sending install request. Code: " + code + ", response code: " + responseCode);
                        }

                        @Override
                        public void onCanceled() {
                            Log.i(InstallInitializer.class.getSimpleName(), "Install request was canceled");
                        }
                    });
            loader.load();
        }
    }

}
