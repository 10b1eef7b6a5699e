/*
 * Checks how UserIdentificationPrefs builds the user marker from a per-device token and the saved
 * referrer config. It also checks how the token is taken from a legacy marker already in
 * preferences. Both tests share the app's private preferences file and clear it first, so what the
 * class reads comes only from each test's own setup.
 */
package ru.cyvatix.core.identification;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.cyvatix.core.http.utils.MD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserIdentificationPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the file the tested class writes to: the test reads "token" from it and seeds
     * "TAG_MARKER" in it.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void markerIsBuiltFromReferrersAndAPersistedDeviceToken() {
        // commit() writes at once, so the new instance below sees no token or marker from an
        // earlier test.
        prefs.edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        UserIdentificationPrefs uip = new UserIdentificationPrefs(context);
        // The expected token is the MD5 of the Android ID followed by the package name.
        String token = MD5.getInstance().hash("device1" + context.getPackageName());

        assertFalse(uip.hasPresavedMarker());
        // With no saved config, the marker is "mobile_app." plus the token, and the token is
        // persisted under "token".
        assertEquals("mobile_app." + token, uip.getMarker());
        assertEquals(token, prefs.getString("token", null));

        uip.saveIdentificationData(new SdkConfig("api", "host", "ref", "sub"));
        // The second save replaces the auth token and referrer, but its null sub-id keeps the
        // earlier "sub", as the next marker shows.
        uip.saveIdentificationData(new SdkConfig("api2", "host", "ref2", null));
        assertEquals("api2", uip.getAuthToken());
        // Once a referrer is saved, the token joins with "_" after "mobile_app" instead of ".".
        assertEquals("ref2.sub.mobile_app_" + token, uip.getMarker());
        // The source is appended with no separator, and a null source leaves the marker unchanged.
        assertEquals("ref2.sub.mobile_app_" + token + "src", uip.getMarkerWithSource("src"));
        assertEquals(uip.getMarker(), uip.getMarkerWithSource(null));

        // Devices with no Android ID do not share one token.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // Clearing drops the persisted token, so each new instance below must make its own.
        prefs.edit().clear().commit();
        String first = new UserIdentificationPrefs(context).getToken();
        prefs.edit().clear().commit();
        assertNotEquals(first, new UserIdentificationPrefs(context).getToken());
    }

    @Test
    public void presavedLegacyMarkerGivesTheToken() {
        // A legacy marker keeps a leading referrer segment; the marker built from it drops
        // "12345." and keeps the rest.
        prefs.edit().clear().putString("TAG_MARKER", "12345.mobile_app.legacy1").commit();
        UserIdentificationPrefs uip = new UserIdentificationPrefs(context);
        assertTrue(uip.hasPresavedMarker());
        assertEquals("mobile_app.legacy1", uip.getMarker());

        prefs.edit().clear().putString("TAG_MARKER", "12345.sub.mobile_app_legacy2").commit();
        // The token is the part after "mobile_app_", here from the form with a sub-id.
        assertEquals("legacy2", new UserIdentificationPrefs(context).getToken());
    }
}
