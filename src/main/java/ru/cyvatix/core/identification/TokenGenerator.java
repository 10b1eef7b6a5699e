package ru.cyvatix.core.identification;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import ru.cyvatix.core.http.utils.MD5;
import ru.cyvatix.core.utils.CoreDefined;

public class TokenGenerator {

    /**
     * Builds an MD5 device token, falling back to Build.SERIAL and then to a random UUID when the
     * device gives no Android ID or no serial, so such devices do not share one token.
     */
    public static String generateToken(Context context) {
        String androidId = getAndroidId(context);
        String token = androidId == null ? null : MD5.getInstance().hash(appendPackageName(context, androidId));
        if (token == null) {
            token = Build.UNKNOWN.equals(Build.SERIAL) ? null : MD5.getInstance().hash(appendPackageName(context, Build.SERIAL));
            if (token == null) {
                token = MD5.getInstance().hash(UUID.randomUUID().toString());
            }
        }
        return token;
    }

    private static String appendPackageName(Context context, String deviceId) {
        // Outside the Cyvatix app the package name is appended, so each host app gets a
        // different token on the same device.
        if (!CoreDefined.isCyvatix(context)) {
            deviceId += context.getPackageName();
        }
        return deviceId;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
