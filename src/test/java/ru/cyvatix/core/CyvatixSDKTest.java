/*
 * CyvatixSDK is driven through its public calls against the MockWebServer returned by
 * StandInServer.start. The areas covered are init checks and install tracking, a ticket search
 * with progress and merging, cancel and error endings, places search, buy links and nearest
 * places. Each answer arrives through the main looper, so a test starts a call and then pumps the
 * looper with await until a Recorder holds an ending event. withAnswers swaps the server's
 * Dispatcher for a fixed answer, to force a status, a broken body or a dropped connection. The
 * singleton's instance field is nulled around each test.
 */
package ru.cyvatix.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.buy.params.BuyParams;
import ru.cyvatix.core.buy.query.BuyProcessListener;
import ru.cyvatix.core.identification.SdkConfig;
import ru.cyvatix.core.identification.UserIdentificationPrefs;
import ru.cyvatix.core.places.OnNearestPlacesListener;
import ru.cyvatix.core.search.CyvatixSearchStatus;
import ru.cyvatix.core.search.object.Proposal;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.params.Passengers;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.search.searching.SearchListener;
import ru.cyvatix.core.search_airports.interfaces.OnSearchPlacesListener;
import ru.cyvatix.core.search_airports.object.NearestPlaceData;
import ru.cyvatix.core.search_airports.object.PlaceData;
import ru.cyvatix.core.search_airports.params.SearchByNameParams;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's public calls as an app makes them through CyvatixSDK.getInstance(),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CyvatixSDKTest {

    private Application context;
    private MockWebServer server;
    private CyvatixSDK sdk;

    /** The SDK is a process singleton: every test starts from a fresh one. */
    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(CyvatixSDK.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        // The server is kept so withAnswers can swap its dispatcher. getInstance runs after the
        // field was nulled, so sdk is a new object.
        server = StandInServer.start(StandInServer.port());
        sdk = CyvatixSDK.getInstance();
    }

    @After
    public void tearDown() {
        // The field is nulled afterwards too, so a later test class in the same process does not
        // pick up this test's initialized SDK.
        ReflectionHelpers.setStaticField(CyvatixSDK.class, "instance", null);
    }

    private void init() {
        // The marker that init saves from this config is expected to start with
        // marker.sub.mobile_app_, joining the third and fourth values.
        sdk.init(context, new SdkConfig("token", StandInServer.host(), "marker", "sub"));
    }

    private SearchParams route(String origin, String destination, String date) {
        // One adult in economy on a single segment. A case that needs no segments clears the list
        // afterwards.
        SearchParams params = new SearchParams();
        params.setContext(context);
        params.setPassengers(new Passengers(1, 0, 0));
        params.setTripClass(SearchParams.TRIP_CLASS_ECONOMY);
        params.addSegment(origin, destination, date);
        return params;
    }

    /** Runs the main looper until done, for at most ten seconds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the ten seconds. done is checked before each idle, and once
        // more in the assertion, so a finish during the last sleep still passes.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** Sends the stand-in's requests to other answers while the body runs. */
    private static void withAnswers(MockWebServer server, Dispatcher answers, Callable<Void> body) throws Exception {
        Dispatcher standIn = server.getDispatcher();
        server.setDispatcher(answers);
        try {
            body.call();
        } finally {
            // The dispatcher is restored in finally, so a failing assertion inside body does not
            // leave the rest of the test on the forced answer.
            server.setDispatcher(standIn);
        }
    }

    private static Dispatcher answering(final MockResponse response) {
        // Every request gets the same response, including the start POST and each poll, and peek
        // returns it too.
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return response;
            }

            @Override
            public MockResponse peek() {
                return response;
            }
        };
    }

    /** Records the callbacks of a search, a places search or a buy request, in order. */
    private static class Recorder implements SearchListener, OnSearchPlacesListener, BuyProcessListener {
        /**
         * Only ending callbacks go into events, so ended turns true on the first success, error or
         * cancel. Progress is kept apart. Intermediate ticket counts are not recorded, because
         * Recorder implements only SearchListener.
         */
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        SearchData searchData;
        List<PlaceData> places;
        BuyData buyData;
        Throwable throwable;

        boolean ended() {
            return !events.isEmpty();
        }

        @Override
        public void onSuccess(SearchData searchData) {
            this.searchData = searchData;
            events.add("success");
        }

        @Override
        public void onProgressUpdate(int percentage) {
            progress.add(percentage);
        }

        @Override
        public void onSuccess(List<PlaceData> places) {
            this.places = places;
            events.add("success");
        }

        @Override
        public void onSuccess(BuyData buyData, String gateLabel) {
            this.buyData = buyData;
            // The gate label is part of the event, so a test can tell which of two overlapping
            // buys answered.
            events.add("success " + gateLabel);
        }

        @Override
        public void onCanceled() {
            events.add("canceled");
        }

        @Override
        public void onError(int errorCode) {
            events.add("error " + errorCode);
        }

        /**
         * This one method serves both SearchListener and OnSearchPlacesListener, whose onError
         * signatures match. The buy listener's onError takes only the code.
         */
        @Override
        public void onError(int source, int statusCode, Throwable throwable, String errorMessage) {
            this.throwable = throwable;
            events.add("error " + source + " " + statusCode);
        }
    }

    @Test
    public void initValidatesSavesIdentificationAndTracksTheFirstLaunchUntilAPostSucceeds() throws Exception {
        // Each row misses one required value: a null token, an empty host or a null marker. The
        // fourth value may be null. A rejected init must throw and leave no host set.
        String[][] rejected = {{null, "h", "m"}, {"t", "", "m"}, {"t", "h", null}};
        for (String[] config : rejected) {
            try {
                sdk.init(context, new SdkConfig(config[0], config[1], config[2], null));
                fail("accepted " + Arrays.toString(config));
            } catch (RuntimeException expected) {
                assertNull(sdk.getSdkHost());
            }
        }

        final MockWebServer tracking = StandInServer.startTracking();
        // The tracking server answers 500 to every post while init runs. The test waits until
        // InstallInitializer logs that code.
        withAnswers(tracking, answering(new MockResponse().setResponseCode(500)), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                init();
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InstallInitializer")) {
                            if (item.msg.endsWith("response code: 500")) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                return null;
            }
        });
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // After the failed post the first launch is not marked, yet the host, token and marker
        // were stored regardless.
        assertFalse(prefs.contains("app_initialized"));
        assertEquals(StandInServer.host(), sdk.getSdkHost());
        UserIdentificationPrefs identification = new UserIdentificationPrefs(context);
        assertEquals("token", identification.getAuthToken());
        assertTrue(identification.getMarker().startsWith("marker.sub.mobile_app_"));

        // Later calls only replace the context.
        Context other = new ContextWrapper(context);
        // A second init with another config keeps the first host and takes only its context.
        sdk.init(other, new SdkConfig("t2", "elsewhere", "m2", null));
        assertEquals(StandInServer.host(), sdk.getSdkHost());
        assertSame(other, sdk.getContext());

        // Clearing the private initialized flag lets init run its first-launch path again, this
        // time with the normal answers. Exactly one more post reaches the tracking server, and
        // app_initialized becomes true.
        ReflectionHelpers.setField(sdk, "initialized", false);
        int posts = tracking.getRequestCount();
        init();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getBoolean("app_initialized", false);
            }
        });
        assertEquals("one install post", posts + 1, tracking.getRequestCount());
    }

    @Test
    public void searchMergesTheChunksOfEveryGateAndReportsProgressThroughTheCallersInterceptor() throws Exception {
        init();
        final AtomicInteger intercepted = new AtomicInteger();
        // Counts every call the SDK sends through the caller's interceptor. SearchProposalsTask
        // adds it as an application interceptor, so each start or poll counts once.
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                intercepted.incrementAndGet();
                return chain.proceed(chain.request());
            }
        };
        SearchParams params = route("SVO", "LED", "2027-06-01");
        final Recorder listener = new Recorder();
        // Four tickets count as 100 percent. The status is SEARCHING as soon as the call returns,
        // before any answer.
        sdk.startTicketsSearch(params, interceptor, 4, listener);
        assertEquals(CyvatixSearchStatus.SEARCHING, sdk.getSearchingTicketsStatus());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.ended();
            }
        });

        assertEquals(Arrays.asList("success"), listener.events);
        // Two tickets of the four counted as enough, after each of the three gates; then done.
        assertEquals(Arrays.asList(50, 50, 50, 100), listener.progress);
        assertEquals("start and three result requests", 4, intercepted.get());
        // After success the SDK holds the same SearchData object the listener got, and the params
        // of this search.
        assertEquals(CyvatixSearchStatus.READY_TO_DISPLAY, sdk.getSearchingTicketsStatus());
        assertSame(listener.searchData, sdk.getSearchData());
        assertSame(params, sdk.getSearchParamsOfLastSearch());
        assertEquals(Integer.valueOf(4), sdk.getTicketsSearchDurationSec());
        assertTrue(params.getMarkerWithSource().startsWith("marker.sub.mobile_app_"));

        SearchData data = listener.searchData;
        // The merged result keeps the gates, airlines, airports and currency rates from every
        // chunk, and the route's first segment.
        assertEquals(new HashSet<>(Arrays.asList("21", "22", "23")), data.getGatesInfo().keySet());
        assertEquals(new HashSet<>(Arrays.asList("QN", "VB")), data.getAirlines().keySet());
        assertEquals(new HashSet<>(Arrays.asList("SVO", "LED")), data.getAirports().keySet());
        assertEquals(90.5, data.getCurrencies().get("usd"), 0);
        assertEquals(2, data.getProposals().size());
        for (Proposal proposal : data.getProposals()) {
            // The first trip is sold at all three gates, the second at two.
            boolean first = "QN".equals(proposal.getValidatingCarrier());
            assertEquals(first ? 3 : 2, proposal.getTerms().size());
        }
        assertEquals("SVO", data.getSegments().get(0).getOrigin());
    }

    @Test
    public void cancelAndErrorsEndASearchWithOneCallback() throws Exception {
        init();
        final Recorder canceled = new Recorder();
        // The cancel follows the start at once. onCanceled is recorded without idling the looper,
        // because SearchProposalsTask calls it on the cancelling thread.
        sdk.startTicketsSearch(route("SVO", "LED", "2027-06-01"), canceled);
        sdk.cancelTicketsSearch();
        assertEquals(Arrays.asList("canceled"), canceled.events);
        assertEquals(CyvatixSearchStatus.CANCELED, sdk.getSearchingTicketsStatus());

        // A new search cancels the running one, whose late results are dropped.
        final Recorder replaced = new Recorder();
        final Recorder last = new Recorder();
        // The second start cancels the first. replaced gets only onCanceled, and the progress it
        // posted is dropped because its listener was cleared.
        sdk.startTicketsSearch(route("SVO", "BER", "2027-06-01"), replaced);
        sdk.startTicketsSearch(route("SVO", "BER", "2027-06-01"), last);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last.ended();
            }
        });
        assertEquals(Arrays.asList("success"), last.events);
        assertEquals(Arrays.asList("canceled"), replaced.events);
        assertEquals(Arrays.asList("canceled"), canceled.events);
        // Neither cancelled search reported any progress.
        assertTrue(canceled.progress.isEmpty() && replaced.progress.isEmpty());
        // Cancelling after success adds nothing, since postSuccess already cleared the listener.
        sdk.cancelTicketsSearch();
        assertEquals(Arrays.asList("success"), last.events);

        // The stand-in refuses a search without segments.
        SearchParams noSegments = route("SVO", "LED", "2027-06-01");
        noSegments.getSegments().clear();
        // A 400 answer to the start request becomes an ApiException, reported under source 34 with
        // status 400.
        assertSearchError(noSegments, "error 34 400");
        assertEquals(CyvatixSearchStatus.ERROR, sdk.getSearchingTicketsStatus());

        // Every request gets an unterminated JSON body with status 200. Parsing fails under source
        // 44, and the 200 of that answer is still reported.
        withAnswers(server, answering(new MockResponse().setBody("[{\"search_id\": \"x\", \"proposals\": {")), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                assertSearchError(route("SVO", "LED", "2027-06-01"), "error 44 200");
                return null;
            }
        });
        // The connection drops before any answer, so send throws ConnectionException (source 35).
        // No status was read, and the code is expected as -1.
        withAnswers(server, answering(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                assertSearchError(route("SVO", "LED", "2027-06-01"), "error 35 -1");
                return null;
            }
        });
    }

    private void assertSearchError(SearchParams params, String error) throws Exception {
        final Recorder listener = new Recorder();
        sdk.startTicketsSearch(params, listener);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.ended();
            }
        });
        assertEquals(Arrays.asList(error), listener.events);
        // An error arrives with its throwable and with no progress report before it.
        assertTrue(listener.throwable != null && listener.progress.isEmpty());
    }

    @Test
    public void placesSearchFindsPlacesByPrefixAndCancels() throws Exception {
        init();
        final Recorder found = new Recorder();
        // The prefix MOS finds exactly one place, SVO in Moscow, with its latitude.
        sdk.startPlacesSearch(new SearchByNameParams("MOS", "en"), found);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.ended();
            }
        });
        assertEquals(Arrays.asList("success"), found.events);
        assertEquals(1, found.places.size());
        PlaceData place = found.places.get(0);
        assertEquals("SVO", place.getCode());
        assertEquals("Moscow", place.getCityName());
        assertEquals(55.9726, place.getCoordinates().getLat(), 1e-6);

        // A cancel reaches the listener once, and nothing of the cancelled call follows.
        sdk.cancelPlacesSearch();
        Recorder canceled = new Recorder();
        sdk.startPlacesSearch(new SearchByNameParams("ber", "en"), canceled);
        sdk.cancelPlacesSearch();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "canceled"), found.events);
        assertEquals(Arrays.asList("canceled"), canceled.events);

        // Typing on: the replaced search's cancelled call does not reach the new listener.
        final Recorder typed = new Recorder();
        // The MO search is replaced by MOS while it runs. Waiting 300 ms more after typed ends
        // shows that neither the old call nor a second answer reaches typed.
        sdk.startPlacesSearch(new SearchByNameParams("MO", "en"), new Recorder());
        sdk.startPlacesSearch(new SearchByNameParams("MOS", "en"), typed);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return typed.ended();
            }
        });
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), typed.events);
    }

    @Test
    public void buyLinkForAProposalOrForParamsResentAndCanceled() throws Exception {
        init();
        final Recorder search = new Recorder();
        sdk.startTicketsSearch(route("SVO", "LED", "2027-06-01"), search);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.ended();
            }
        });
        Proposal proposal = null;
        // The QN proposal is the trip sold at all three gates, so any of 21 to 23 can be bought.
        for (Proposal candidate : search.searchData.getProposals()) {
            if ("QN".equals(candidate.getValidatingCarrier())) {
                proposal = candidate;
            }
        }

        // A new search clears the results, but the proposals on show can still be bought.
        sdk.startTicketsSearch(route("SVO", "LED", "2027-06-01"), new Recorder());
        sdk.cancelTicketsSearch();
        final Recorder buy = new Recorder();
        // The status is SEARCHING right after the call and FINISHED after success. The GET link
        // carries the flight and the marker that init saved.
        sdk.startBuyProcess(proposal, "21", buy);
        assertEquals(CyvatixSearchStatus.SEARCHING, sdk.getBuyProcessStatus());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buy.ended();
            }
        });
        assertEquals(Arrays.asList("success 21"), buy.events);
        assertEquals(CyvatixSearchStatus.FINISHED, sdk.getBuyProcessStatus());
        assertEquals("GET", buy.buyData.getMethod());
        assertEquals("21", buy.buyData.getGateId());
        String marker = new UserIdentificationPrefs(context).getMarker();
        assertEquals("https://book.alpha-fares.example/order?flights=QN101&marker=" + marker, buy.buyData.getUrl());

        // A listener attached later gets the link again only when asked.
        Recorder later = new Recorder();
        // With false the listener is only attached. With true the last success is replayed at
        // once, with the same BuyData object.
        sdk.setOnBuyProcessListener(later, false);
        assertTrue(later.events.isEmpty());
        sdk.setOnBuyProcessListener(later, true);
        assertEquals(Arrays.asList("success 21"), later.events);
        assertSame(buy.buyData, later.buyData);

        // A second buy replaces the first, whose answer does not reach the new listener.
        final Recorder second = new Recorder();
        // The gate 22 buy is replaced by gate 23 before it answers. After second ends, 300 ms more
        // and an idle must show no further event.
        sdk.startBuyProcess(proposal, "22", new Recorder());
        sdk.startBuyProcess(proposal, "23", second);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.ended();
            }
        });
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("success 23"), second.events);

        BuyParams buyParams = new BuyParams();
        buyParams.setContext(context);
        buyParams.setSearchId(search.searchData.getSearchId());
        buyParams.setOrderUrl(String.valueOf(proposal.getTerms().get("23").getUrl()));
        // This buy starts from BuyParams with the search id and the gate 23 order url. The answer
        // is a POST whose params hold the flight and the saved marker.
        buyParams.setUniqueness(true);
        final Recorder post = new Recorder();
        sdk.startBuyProcess(buyParams, sdk.getSearchParamsOfLastSearch(), "23", post);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.ended();
            }
        });
        assertEquals(Arrays.asList("success 23"), post.events);
        assertEquals("POST", post.buyData.getMethod());
        assertEquals("QN101", post.buyData.getParams().get("flights"));
        assertEquals(marker, post.buyData.getParams().get("marker"));

        // The server's error text is invalid data; a cancel reaches the listener as the failed call.
        buyParams.setOrderUrl("9921");
        final Recorder unknown = new Recorder();
        sdk.startBuyProcess(buyParams, sdk.getSearchParamsOfLastSearch(), "21", unknown);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unknown.ended();
            }
        });
        assertEquals(Arrays.asList("error 44"), unknown.events);
        assertEquals(CyvatixSearchStatus.ERROR, sdk.getBuyProcessStatus());

        final Recorder canceled = new Recorder();
        // Unlike the ticket search, a cancelled buy ends in error 35, delivered through the
        // looper, hence the await.
        sdk.startBuyProcess(proposal, "21", canceled);
        sdk.cancelBuyProcess();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canceled.ended();
            }
        });
        assertEquals(Arrays.asList("error 35"), canceled.events);
    }

    @Test
    public void nearestPlacesForAGivenOrTheAppsLocale() throws Exception {
        init();
        final List<List<NearestPlaceData>> answers = new ArrayList<>();
        OnNearestPlacesListener listener = new OnNearestPlacesListener() {
            @Override
            public void onSuccess(List<NearestPlaceData> places) {
                answers.add(places);
            }

            @Override
            public void onError(int errorCode, int statusCode, Throwable throwable) {
                fail("error " + errorCode + " " + statusCode);
            }
        };
        // One call names the locale and the other uses the app's. Both answers must list SVO, LED
        // and RIX in that order with Moscow first, and any error fails the test.
        sdk.getNearestPlaces("en", listener);
        sdk.getNearestPlaces(listener);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        for (List<NearestPlaceData> places : answers) {
            List<String> codes = new ArrayList<>();
            for (NearestPlaceData place : places) {
                codes.add(place.getIata());
            }
            assertEquals(Arrays.asList("SVO", "LED", "RIX"), codes);
            assertEquals("Moscow", places.get(0).getCityName());
        }
    }
}
