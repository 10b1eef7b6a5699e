/*
 * Checks two HTTP helpers against fixed expected strings: the query built from a parameter map,
 * and the device info header. The header case uses Robolectric's ShadowBuild to set the brand and
 * model the header reads.
 */
package ru.cyvatix.core.http;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.cyvatix.core.utils.CoreCyvatixUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void paramsBecomeAnEncodedQuery() {
        // A null map and an empty map both give an empty string, not a lone "?".
        assertEquals("", HttpUtils.convertParamsToUrl(null));
        assertEquals("", HttpUtils.convertParamsToUrl(Collections.<String, String>emptyMap()));
        // LinkedHashMap keeps insertion order, so the expected query can list term before locale.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("term", "St Peter&Paul");
        params.put("locale", "ru");
        // A space becomes "+" and "&" inside a value becomes "%26", so the value cannot split the
        // query; the query starts with "?" and pairs are joined by "&".
        assertEquals("?term=St+Peter%26Paul&locale=ru", HttpUtils.convertParamsToUrl(params));

        // Characters such as "~" and "?" must come out as a fixed URL-safe string.
        assertEquals("fn5-Pz8", HttpUtils.getUrlSafe("~~~??"));
    }

    @Test
    public void infoHeaderCarriesVersionAppApiAndCleanedDevice() {
        Context context = RuntimeEnvironment.getApplication();
        CoreCyvatixUtils.initApplicationName(context);
        // The brand and model hold "," and ";", which the header uses around its own fields.
        ShadowBuild.setBrand("Acme,Inc");
        StringBuilder model = new StringBuilder("X;1");
        // Pads the model to 200 characters so the device field must be cut.
        while (model.length() < 200) {
            model.append('m');
        }
        ShadowBuild.setModel(model.toString());

        // The expected device field turns each "," and ";" into a space and joins brand and model
        // with a space, giving 9 + 200 = 209 characters, cut to the first 128.
        String device = ("Acme Inc X 1" + model.substring(3)).substring(0, 128);
        assertEquals("application/vnd.cyvatix.ru.mobile;v=1.0;os=android;d=" + device + ";app=sdk;os-api-level=35;",
                HttpUtils.getInfoHeaderValue(context));
    }
}
