/*
 * Checks StringUtils.convert, and how SearchParams builds its marker and request signature from
 * identification data stored in preferences. The tests run under Robolectric with the application
 * context put into the SDK singleton by reflection. @Before stores an auth token, referrer and
 * sub-referrer, so the expected signature input can be spelled out as colon-joined values.
 */
package ru.cyvatix.core.search.params;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.StringUtils;
import ru.cyvatix.core.identification.UserIdentificationPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchParamsSignatureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Context savedSdkContext;
    private String marker;

    @Before
    public void identify() {
        // Saved so restore() puts back whatever context the singleton had before.
        savedSdkContext = CyvatixSDK.getInstance().getContext();
        ReflectionHelpers.setField(CyvatixSDK.getInstance(), "context", context);
        UserIdentificationPrefs uip = new UserIdentificationPrefs(context);
        uip.setAuthToken("T");
        uip.setReferrer("ref");
        uip.setSubReferrer("sub");
        // Read back after setting the referrer and sub-referrer, so the expected strings use
        // whatever marker the prefs derive.
        marker = uip.getMarker();
    }

    @After
    public void restore() {
        ReflectionHelpers.setField(CyvatixSDK.getInstance(), "context", savedSdkContext);
    }

    @Test
    public void convertIsThePaddedHexMd5() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.convert(""));
        assertEquals("0000000018e6137ac2caab16074784a6", StringUtils.convert("jk8ssl"));
    }

    @Test
    public void signatureChainsValuesInFieldNameOrder() throws Exception {
        SearchParams params = new SearchParams();
        params.setContext(context);
        params.setSource("src");
        params.setPassengers(new Passengers(2, 1, 0));
        params.setTripClass(SearchParams.convertToNewTripClass(0));
        params.addSegment("MOW", "LED", "2025-06-01");
        params.addSegment("LED", "MOW", "2025-06-10");
        params.setCurrency("RUB");
        params.setLocale("en");
        params.setupMarker();
        params.setupSignature();

        assertEquals(marker + "src", params.getMarkerWithSource());
        // The currency enters lower-cased, and each segment gives date, destination and origin in
        // that order, which is alphabetical by field name.
        assertEquals(StringUtils.convert("T:rub:" + params.getHost() + ":false:en:" + marker + "src:2:1:0:false:"
                + "2025-06-01:LED:MOW:2025-06-10:MOW:LED:Y"), params.getSignature());
    }

    @Test
    public void missingValuesAreLeftOutOfTheChain() throws Exception {
        SearchParams params = new SearchParams();
        params.setContext(context);
        params.setLocale(null);
        params.addSegment("MOW", "LED", null);
        params.setupSignature();

        // The null locale and null date drop out together with their separators, so no empty field
        // appears between colons.
        assertEquals(StringUtils.convert("T:" + params.getHost() + ":false:" + marker + ":false:LED:MOW"), params.getSignature());
    }
}
