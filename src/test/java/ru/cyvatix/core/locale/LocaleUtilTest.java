/*
 * Checks how LocaleUtil turns the JVM default locale into the locale sent to the server, and how
 * CoreDefined picks a host, for three application package names. Each test fakes the app by giving
 * CyvatixSDK a context that only answers its package name. It then switches Locale.setDefault
 * before each call. The @After hook restores both, because the default locale and the singleton's
 * context are shared by every test in the JVM.
 */
package ru.cyvatix.core.locale;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.utils.CoreDefined;

import static org.junit.Assert.assertEquals;

public class LocaleUtilTest {

    /**
     * Captured when the instance is built, before a test changes it, so restore() can put back the
     * JVM-wide default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
        setSdkContext(null);
    }

    private static Context app(final String packageName) {
        // A ContextWrapper with a null base: only getPackageName is overridden, and any other
        // Context call delegates to that null base.
        Context context = new ContextWrapper(null) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
        setSdkContext(context);
        return context;
    }

    private static void setSdkContext(Context context) {
        // Writes the singleton's private field named context by reflection; restore() passes null
        // to clear it.
        ReflectionHelpers.setField(CyvatixSDK.getInstance(), "context", context);
    }

    private static void locale(String language, String country) {
        Locale.setDefault(new Locale(language, country));
    }

    @Test
    public void sdkAppPicksLocaleByRegionAndRegionalHost() {
        Context context = app("com.example.travel");
        String[][] cases = {
                // language, country, getLocale, getSdkHost
                {"ru", "RU", "ru", "android.sdk.airfares.example"},
                {"uk", "UA", "ru", "android.sdk.airfares.example"},
                {"en", "US", "en", "android.sdk.us.flightsearch.example"},
                {"en", "GB", "en_GB", "android.sdk.uk.flightsearch.example"},
                {"es", "MX", "es", "android.sdk.es.flightsearch.example"},
                {"fil", "PH", "tl", "android.sdk.ph.flightsearch.example"},
                {"sv", "SE", "en", "android.sdk.flightsearch.example"},
        };
        for (String[] c : cases) {
            locale(c[0], c[1]);
            // The message names the row that failed, for example en_GB, since every row shares one
            // loop.
            assertEquals(c[0] + "_" + c[1], c[2], LocaleUtil.getLocale());
            assertEquals(c[0] + "_" + c[1], c[3], CoreDefined.getHost(context));
        }
        // A three-letter language with no country.
        locale("fil", "");
        assertEquals("tl", LocaleUtil.getLocale());
        locale("zh", "CN");
        // getServerSupportedLocale joins language and country with an underscore, while getLocale
        // above returns only the language for most rows.
        assertEquals("zh_CN", LocaleUtil.getServerSupportedLocale());
    }

    @Test
    public void jetRadarRemapsChineseAndFilipinoAndKeepsLanguageOnly() {
        Context context = app("com.jetradar");
        locale("zh", "CN");
        // For this package the same zh_CN default gives a script-tagged server locale, yet
        // getLocale still returns zh_CN.
        assertEquals("zh-Hans_CN", LocaleUtil.getServerSupportedLocale());
        assertEquals("zh_CN", LocaleUtil.getLocale());
        locale("zh", "TW");
        assertEquals("zh-Hant_TW", LocaleUtil.getServerSupportedLocale());
        locale("fil", "PH");
        assertEquals("tl_PH", LocaleUtil.getServerSupportedLocale());
        assertEquals("tl", LocaleUtil.getLanguage());
        locale("de", "AT");
        assertEquals("de", LocaleUtil.getLocale());
        assertEquals("android.de.flightsearch.example", CoreDefined.getHost(context));
    }

    @Test
    public void cyvatixAppAlwaysAsksInRussian() {
        app("ru.cyvatix");
        locale("en", "US");
        assertEquals("ru", LocaleUtil.getLocale());
        assertEquals("en_US", LocaleUtil.getServerSupportedLocale());
    }
}
