/*
 * Derives language codes, locale strings, a price delimiter and web hosts from the default locale.
 * The results depend on which build CoreDefined reports for the SDK context. getLocale returns a
 * fixed "ru", or the result of resolveLocale, or the result of resolveLocaleForRegion, which
 * returns "ru" for Russian and a listed set of countries and otherwise falls back to
 * resolveLocale. Hosts come from getHostWithoutPrefix, which matches the country first and the
 * language second; getHost adds a prefix. Every method is static and reads the locale on each
 * call, so changing the default locale changes later results.
 */
package ru.cyvatix.core.locale;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;
import java.util.MissingResourceException;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.utils.CoreDefined;
import ru.cyvatix.core.utils.DeviceInfoUtils;

public class LocaleUtil {
    public static final String ANDROID_PREFIX = "android.";
    public static final String ANDROID_SDK_PREFIX = "android.sdk.";

    /**
     * Only isJetRadar builds rewrite the locale. For example, zh_CN becomes "zh-Hans_CN", zh_TW
     * becomes "zh-Hant_TW", bare zh becomes "zh-Hant", and fil_PH becomes "tl_PH". Every other
     * locale is returned as Locale.toString gives it.
     */
    public static String getServerSupportedLocale() {
        Locale locale = Locale.getDefault();

        if (!CoreDefined.isJetRadar(CyvatixSDK.getInstance().getContext())) {
            return locale.toString();
        }

        if (locale.getLanguage().equalsIgnoreCase("zh")) {
            if (locale.getCountry().equalsIgnoreCase("CN")) {
                return locale.getLanguage() + "-Hans" + getCountrySuffix(locale);
            } else {
                return locale.getLanguage() + "-Hant" + getCountrySuffix(locale);
            }
        } else if (locale.getLanguage().equalsIgnoreCase("fil")) {
            return "tl" + getCountrySuffix(locale);
        }

        return locale.toString();
    }

    private static String getCountrySuffix(Locale locale) {
        // An empty country adds nothing, so a language-only locale gets no trailing underscore.
        return locale.getCountry().isEmpty() ? "" : "_" + locale.getCountry();
    }

    /**
     * Cyvatix always uses "ru"; other non-JetRadar builds pick by region, and JetRadar keeps
     * only the language.
     */
    public static String getLocale() {
        Context context = CyvatixSDK.getInstance().getContext();

        if (CoreDefined.isCyvatix(context)) {
            return "ru";
        } else if (CoreDefined.isJetRadar(context)) {
            return resolveLocale(true, false);
        } else {
            return resolveLocaleForRegion(true);
        }
    }

    /**
     * Both callers in this class pass false for atLeastJBMR1, so the value is always read from
     * Locale.getDefault. languageOnly decides whether a supported language keeps its region.
     */
    private static String resolveLocale(boolean languageOnly, boolean atLeastJBMR1) {
        String systemLocale = null;
        String systemLanguage = null;

        // get system locale and language
        if (atLeastJBMR1) {
            // device locale
            systemLocale = Resources.getSystem().getConfiguration().locale.toString();
            try {
                // getISO3Language throws MissingResourceException when no three-letter code
                // exists. systemLanguage then stays null, and the Filipino check below is skipped.
                systemLanguage = Resources.getSystem().getConfiguration().locale.getISO3Language();
            } catch (MissingResourceException e) {
            }
        } else {
            // default locale
            systemLocale = Locale.getDefault().toString();
            try {
                systemLanguage = Locale.getDefault().getISO3Language();
            } catch (java.util.MissingResourceException e) {
            }

        }

        // default to en
        if (systemLocale == null || systemLocale.isEmpty() || systemLocale.length() < 2) {
            return "en";
        }

        // set short locale
        systemLocale = systemLocale.replace("__", "_");

        if (systemLocale.length() > 5) {
            // Variants and scripts are dropped: for example, "de_DE_#Latn" is cut to "de_DE".
            systemLocale = systemLocale.substring(0, 5);
        }

        // check country for language only
        if (languageOnly && (systemLocale.equalsIgnoreCase("en_GB") || systemLocale.equalsIgnoreCase("en_AU")
                || systemLocale.equalsIgnoreCase("en_CA") || systemLocale.equalsIgnoreCase("en_IE")
                || systemLocale.equalsIgnoreCase("en_SG") || systemLocale.equalsIgnoreCase("en_NZ") || systemLocale.equalsIgnoreCase("en_IN")
                || systemLocale.equalsIgnoreCase("pt_BR") || systemLocale.equalsIgnoreCase("zh_TW") || systemLocale.equalsIgnoreCase("zh_HK") || systemLocale.equalsIgnoreCase("zh_CN"))) {
            // Only five-character entries reach this point, so the slice 3 to 5 is always the
            // country. It is upper-cased, so "en_gb" becomes "en_GB".
            String country = systemLocale.substring(3, 5);
            return systemLocale.replace(country, country.toUpperCase());
        }

        // supported languages
        if (systemLocale.substring(0, 2).equalsIgnoreCase("fr") || systemLocale.substring(0, 2).equalsIgnoreCase("de")
                || systemLocale.substring(0, 2).equalsIgnoreCase("it") || systemLocale.substring(0, 2).equalsIgnoreCase("es")
                || systemLocale.substring(0, 2).equalsIgnoreCase("pl") || systemLocale.substring(0, 2).equalsIgnoreCase("th")
                || systemLocale.substring(0, 2).equalsIgnoreCase("in") || systemLocale.substring(0, 2).equalsIgnoreCase("pt")
                || systemLocale.substring(0, 2).equalsIgnoreCase("ko") || systemLocale.substring(0, 2).equalsIgnoreCase("ms")
                || systemLocale.substring(0, 2).equalsIgnoreCase("tl") || systemLocale.substring(0, 2).equalsIgnoreCase("tr")
                || systemLocale.substring(0, 2).equalsIgnoreCase("vi") || systemLocale.substring(0, 2).equalsIgnoreCase("ja")
                || systemLocale.substring(0, 2).equalsIgnoreCase("zh") || systemLocale.substring(0, 2).equalsIgnoreCase("ro")) {

            // For example, "fr_FR" yields "fr" when languageOnly is true and "fr_FR" otherwise.
            if (languageOnly) {
                return systemLocale.substring(0, 2);
            }
            return systemLocale;
        }

        // use proper iso3 code for filipino language
        if (systemLanguage != null && systemLanguage.equalsIgnoreCase("fil")) {
            if (languageOnly) {
                return "tl";
            }
            return systemLocale.replace("fil", "tl");
        }

        // Unsupported languages fall back to English. With languageOnly false the region is kept,
        // so "sv_SE" becomes "en_SE".
        if (languageOnly) {
            return "en";
        }

        return systemLocale.replace(systemLocale.substring(0, 2), "en");
    }

    private static String resolveLocaleForRegion(boolean languageOnly) {
        String locale = Locale.getDefault().toString();
        // Any default locale whose first two characters are "ru" returns "ru" at once, whatever
        // the country.
        if (locale.substring(0, 2).equalsIgnoreCase("ru")) {
            return "ru";
        }
        // Needs at least five characters before slicing 3 to 5. For example, "en_KZ" returns "ru",
        // while "en" or "ky" alone goes on to resolveLocale.
        if (locale.length() >= 5) {
            locale = locale.replace("__", "_");
            // Reads a two-letter country after the underscore, as in xx_YY; a shorter locale, such
            // as a three-letter language alone, has none.
            String country = locale.substring(3, 5);
            if (country.equalsIgnoreCase("AZ") || country.equalsIgnoreCase("AM")
                    || country.equalsIgnoreCase("BY") || country.equalsIgnoreCase("KZ")
                    || country.equalsIgnoreCase("KG") || country.equalsIgnoreCase("MD")
                    || country.equalsIgnoreCase("TJ") || country.equalsIgnoreCase("TM")
                    || country.equalsIgnoreCase("UZ") || country.equalsIgnoreCase("UA")
                    || country.equalsIgnoreCase("GE")) {
                return "ru";
            }
        }

        // Passes languageOnly through unchanged; getLocale always calls this with true.
        return resolveLocale(languageOnly, false);
    }

    /**
     * Builds other than isJetRadar always get "ru". Otherwise, a supported two-letter language is
     * returned as is, Filipino (ISO3 "fil") maps to "tl", and anything else maps to "en".
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        String systemLanguage = null;

        // Computed before the build check and outside any try, so a locale with no three-letter
        // code throws here on every build.
        systemLanguage = Locale.getDefault().getISO3Language();

        if (!CoreDefined.isJetRadar(CyvatixSDK.getInstance().getContext())) {
            return "ru";
        } else {
            if (language.substring(0, 2).equalsIgnoreCase("fr") || language.substring(0, 2).equalsIgnoreCase("de")
                    || language.substring(0, 2).equalsIgnoreCase("it") || language.substring(0, 2).equalsIgnoreCase("es")
                    || language.substring(0, 2).equalsIgnoreCase("th") || language.substring(0, 2).equalsIgnoreCase("in")
                    || language.substring(0, 2).equalsIgnoreCase("pl") || language.substring(0, 2).equalsIgnoreCase("pt")
                    || language.substring(0, 2).equalsIgnoreCase("ko") || language.substring(0, 2).equalsIgnoreCase("ms")
                    || language.substring(0, 2).equalsIgnoreCase("tr") || language.substring(0, 2).equalsIgnoreCase("tl")
                    || language.substring(0, 2).equalsIgnoreCase("vi") || language.substring(0, 2).equalsIgnoreCase("ja")
                    || language.substring(0, 2).equalsIgnoreCase("zh") || language.substring(0, 2).equalsIgnoreCase("ro")) {
                return language;
            } else if (systemLanguage != null && systemLanguage.equalsIgnoreCase("fil")) {
                return "tl";
            } else {
                return "en";
            }
        }
    }

    /**
     * Adds the same Hans/Hant script suffix as getServerSupportedLocale, but with no country part:
     * zh with country CN gives "zh-Hans", and any other zh gives "zh-Hant". Other languages pass
     * through unchanged.
     */
    public static String getDatabaseLanguage() {
        String language = getLanguage();

        if (language.equalsIgnoreCase("zh")) {
            if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
                language = language + "-Hans";
            } else {
                language = language + "-Hant";
            }
        }

        return language;
    }

    /**
     * On isJetRadar builds, Thai uses "," and German uses "."; every other case, including all
     * other builds, uses a space.
     */
    public static String getPriceDelimiter() {
        if (CoreDefined.isJetRadar(CyvatixSDK.getInstance().getContext())) {
            String language = getLanguage();
            if (language.equals("th")) {
                return ",";
            }
        }
        if (CoreDefined.isJetRadar(CyvatixSDK.getInstance().getContext())) {
            String language = getLanguage();
            if (language.equals("de")) {
                return ".";
            }
        }
        return " ";
    }

    /**
     * The host is the prefix plus the chosen host with nothing between them, so the prefix must
     * end with its own dot, as ANDROID_PREFIX does.
     */
    public static String getHost(String prefix) {
        return concatHost(prefix, getHostWithoutPrefix());
    }

    public static String getHostWithoutPrefix() {
        Locale current = Locale.getDefault();

        String language = current.getLanguage();
        String country = current.getCountry();

        // Matching is exact and case-sensitive, which fits the upper-case codes Locale.getCountry
        // returns. An empty or unlisted country falls through to the language switch.
        if (country != null) {
            switch (country) {
                case "US":
                    return "us.flightsearch.example";
                case "DE":
                    return "de.flightsearch.example";
                case "GB":
                    return "uk.flightsearch.example";
                case "AU":
                    return "au.flightsearch.example";
                case "CA":
                    return "ca.flightsearch.example";
                case "NZ":
                    return "nz.flightsearch.example";
                case "IE":
                    return "ie.flightsearch.example";
                case "SG":
                    return "sg.flightsearch.example";
                case "IN":
                    return "in.flightsearch.example";
                case "PT":
                    return "pt.flightsearch.example";
                case "BR":
                    return "br.flightsearch.example";
                case "FR":
                    return "fr.flightsearch.example";
                case "ES":
                    return "es.flightsearch.example";
                case "IT":
                    return "it.flightsearch.example";
                case "TH":
                    return "th.flightsearch.example";
                case "PL":
                    return "pl.flightsearch.example";
                case "HK":
                    return "hk.flightsearch.example";
                case "MO":
                    return "mo.flightsearch.example";
                case "ID":
                    return "id.flightsearch.example";
                case "TR":
                    return "tr.flightsearch.example";
                case "KR":
                    return "kr.flightsearch.example";
                case "MY":
                    return "my.flightsearch.example";
                case "PH":
                    return "ph.flightsearch.example";
                case "VN":
                    return "vn.flightsearch.example";
                case "CN":
                    return "cn.flightsearch.example";
                case "TW":
                    return "tw.flightsearch.example";
                case "JP":
                    return "jp.flightsearch.example";
            }
        }

        // no host for the country, fall back to the language
        switch (language) {
            case "fr":
                return "fr.flightsearch.example";
            case "de":
                return "de.flightsearch.example";
            case "es":
                return "es.flightsearch.example";
            case "it":
                return "it.flightsearch.example";
            case "th":
                return "th.flightsearch.example";
            case "pl":
                return "pl.flightsearch.example";
            case "pt":
                return "pt.flightsearch.example";
            case "in":
                return "id.flightsearch.example";
            case "ko":
                return "kr.flightsearch.example";
            case "ms":
                return "my.flightsearch.example";
            case "tl":
                return "ph.flightsearch.example";
            case "tr":
                return "tr.flightsearch.example";
            case "vi":
                return "vn.flightsearch.example";
            case "zh":
                return "cn.flightsearch.example";
            case "ja":
                return "jp.flightsearch.example";
            default:
                // Any language not listed gets the host with no regional label.
                return "flightsearch.example";
        }
    }

    private static String concatHost(String prefix, String host) {
        return prefix + host;
    }

    public static boolean needUseUsDateFormat() {
        String locale = getLocale();
        // && binds tighter than ||, so the result is true either for "en" with a system country of
        // US, or for any of the three listed locales, whatever the country.
        return locale.equals("en") && Resources.getSystem().getConfiguration().locale.getCountry().equalsIgnoreCase("US")
                || locale.equalsIgnoreCase("en_CA")
                || locale.equalsIgnoreCase("fr_CA")
                || locale.equalsIgnoreCase("pt_BR");
    }

    public static String getCyvatixHost() {
        // The result depends only on the device form factor, not on the locale.
        if (DeviceInfoUtils.isTablet()) {
            return "tablet.android.airfares.example";
        }
        return "phone.android.airfares.example";
    }

    public static String getJetradarHost() {
        return getHost(ANDROID_PREFIX);
    }

    public static String getSdkHost() {
        // A Russian locale from getLocale uses a fixed host; any other locale goes through getHost
        // with the SDK prefix.
        if (LocaleUtil.getLocale().equalsIgnoreCase("ru")) {
            return "android.sdk.airfares.example";
        } else {
            return getHost(ANDROID_SDK_PREFIX);
        }
    }

}
