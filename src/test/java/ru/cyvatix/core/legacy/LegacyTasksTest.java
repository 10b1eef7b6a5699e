/*
 * Runs the legacy search and buy tasks end to end against a test server whose address replaces the
 * real hosts through CoreDefined.testingServer. StandInServer serves the full search and buy flow;
 * MockWebServer queues exact answers for the hang, timeout and error cases. Listener callbacks
 * land on the main looper, so each test pumps it with idleUntil until a recorder reports an end.
 * The recorders store every callback, so tests can assert counts and order, not only the last
 * result. testingServer is static and reset after each test, so one test's server address does not
 * leak into the next.
 */
package ru.cyvatix.core.legacy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.cyvatix.core.CyvatixSDK;
import ru.cyvatix.core.buy.object.BuyData;
import ru.cyvatix.core.http.AsOkHttpClient;
import ru.cyvatix.core.identification.SdkConfig;
import ru.cyvatix.core.legacy.buy.params.OldBuyParams;
import ru.cyvatix.core.legacy.buy.query.OldBuyQueryTask;
import ru.cyvatix.core.legacy.buy.query.OnBuyProcessListener;
import ru.cyvatix.core.legacy.search.object.OldSearchData;
import ru.cyvatix.core.legacy.search.object.TicketData;
import ru.cyvatix.core.legacy.search.params.OldSearchParams;
import ru.cyvatix.core.legacy.search.searching.OldSearchTicketsTask;
import ru.cyvatix.core.legacy.search.searching.OnTicketsSearchListener;
import ru.cyvatix.core.search.params.Passengers;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.utils.CoreDefined;
import standin.StandInServer;

/**
 * Legacy search and buy through OldSearchTicketsTask and OldBuyQueryTask.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTasksTest {

    private Context context;

    /**
     * The SDK is set up with the token, host, referrer "12345" and sub-id before StandInServer
     * starts and testingServer points at it over HTTPS.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // install tracking is not under test here
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("app_initialized", true).commit();
        CyvatixSDK.getInstance().init(context, new SdkConfig("legacy-token", StandInServer.host(), "12345", "sub"));
        StandInServer.start(StandInServer.port());
        CoreDefined.testingServer = "https://" + StandInServer.host();
    }

    @After
    public void tearDown() {
        // With testingServer null, URLs go back to the real hosts, as asserted at the end of the
        // first test.
        CoreDefined.testingServer = null;
    }

    @Test
    public void searchGetsTicketsWithProgressThenBuyGetsLinkAndResends() throws Exception {
        final List<String> intercepted = new ArrayList<>();
        // Records the path of each call and delays it by 200 ms before letting it go on.
        Interceptor slowInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                intercepted.add(chain.request().url().encodedPath());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                return chain.proceed(chain.request());
            }
        };
        OldSearchParams params = searchParams("SVO", "LED");
        // A second segment back from LED makes this a round trip, so each ticket must have LED as
        // its return origin.
        params.addSegment("LED", "SVO", "2027-06-08");
        SearchRecorder search = new SearchRecorder();
        new OldSearchTicketsTask().startTicketsSearch(params, slowInterceptor, 1, search);
        // Callbacks are posted to the main looper, so the test must idle it until a terminal
        // callback arrives.
        idleUntil(search::ended);

        // An error still at -1 means onError was never called.
        assertEquals(-1, search.error);
        assertNotNull(search.data);
        // Only one call reached the interceptor, so the whole search, progress included, came from
        // one request.
        assertEquals(1, intercepted.size());
        assertEquals("/searches_mobile.json", intercepted.get(0));
        assertFalse(search.progress.isEmpty());
        // Progress values must strictly rise.
        for (int i = 1; i < search.progress.size(); i++) {
            assertTrue(search.progress.get(i) > search.progress.get(i - 1));
        }
        assertFalse(search.data.getTickets().isEmpty());
        for (TicketData ticket : search.data.getTickets()) {
            assertEquals("SVO", ticket.getOriginIata());
            assertEquals("LED", ticket.getDestinationIata());
            assertEquals("LED", ticket.getReturnOriginIata());
            assertFalse(ticket.getNativePrices().isEmpty());
        }
        assertEquals("Saint Petersburg", search.data.getAirports().get("LED").getCity());

        TicketData ticket = search.data.getTickets().get(0);
        // Takes the first gate in the ticket's order URL map and that gate's URL as the order to
        // buy.
        String gate = ticket.getOrderUrls().keySet().iterator().next();
        String orderUrl = String.valueOf(ticket.getOrderUrls().get(gate));
        OldBuyQueryTask buyTask = new OldBuyQueryTask();
        BuyRecorder buy = new BuyRecorder();
        buyTask.startBuyQueryTask(buyParams(search.data.getSearchId(), orderUrl), params, orderUrl, buy);
        idleUntil(() -> !buy.data.isEmpty());
        assertTrue(buy.errors.isEmpty());
        BuyData buyData = buy.data.get(0);
        assertTrue(buyData.getUrl().startsWith("https://"));
        assertNotNull(buyData.getMethod());
        assertEquals(orderUrl, buy.orderUrls.get(0));

        // resendBuyUrl delivers the last result again at once, without idling the looper, with
        // equal data and the same order URL.
        buyTask.resendBuyUrl();
        assertEquals(2, buy.data.size());
        assertEquals(buyData, buy.data.get(1));
        assertEquals(orderUrl, buy.orderUrls.get(1));

        // a second query on the same task: the server has no such order url
        buyTask.startBuyQueryTask(buyParams(search.data.getSearchId(), "999999"), params, "999999", buy);
        idleUntil(() -> !buy.errors.isEmpty());
        // Waits and idles once more so that a late second error or success would be counted before
        // the checks.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
        // Exactly one error, code 34, and no further success after the two earlier ones.
        assertEquals("[34]", buy.errors.toString());
        assertEquals(2, buy.data.size());

        // Without a testing server both go to the real hosts, over HTTPS.
        CoreDefined.testingServer = null;
        assertTrue(CoreDefined.getSearchUrl(context).startsWith("https://search.example/"));
        assertTrue(CoreDefined.getBuyingReferenceTemplateUrl().startsWith("https://search.example/"));
    }

    @Test
    public void cancelEndsSearchAndBuyWithOnCanceledOnly() throws Exception {
        // the forms with the caller's executor, whose end tells that the requests are over; each
        // task first runs a cancelled search or buy on a pool of its own
        ExecutorService executor = Executors.newCachedThreadPool();
        OldSearchParams params = searchParams("SVO", "BER");
        SearchRecorder search = new SearchRecorder();
        OldSearchTicketsTask searchTask = new OldSearchTicketsTask();
        // The first start runs on the task's own pool with a throwaway recorder and is cancelled
        // at once.
        searchTask.startTicketsSearch(params, null, 1, new SearchRecorder());
        searchTask.cancelCurrentSearch();
        searchTask.startTicketsSearch(params, null, 1, executor, search);
        // Cancelling twice must still give a single onCanceled.
        searchTask.cancelCurrentSearch();
        searchTask.cancelCurrentSearch();

        BuyRecorder buy = new BuyRecorder();
        OldBuyQueryTask buyTask = new OldBuyQueryTask();
        buyTask.startBuyQueryTask(buyParams("unknown", "1"), params, "1", new BuyRecorder());
        buyTask.cancelCurrentSearch();
        buyTask.startBuyQueryTask(buyParams("unknown", "1"), params, "1", executor, buy);
        buyTask.cancelCurrentSearch();

        // a search and a buy that end on the caller's executor leave it running
        SearchRecorder ended = new SearchRecorder();
        // After a cancel, the same tasks can start again on the executor and end normally.
        searchTask.startTicketsSearch(params, null, 1, executor, ended);
        BuyRecorder endedBuy = new BuyRecorder();
        buyTask.startBuyQueryTask(buyParams("unknown", "1"), params, "1", executor, endedBuy);
        // A buy for an unknown search may end in either an error or a success, so either counts as
        // done.
        idleUntil(() -> ended.ended() && endedBuy.errors.size() + endedBuy.data.size() > 0);
        // The tasks must not shut down a caller's executor.
        assertFalse(executor.isShutdown());

        executor.shutdown();
        // Termination shows every job on the executor has finished; idling the looper then
        // delivers any callbacks still posted.
        assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        // The cancelled search and buy each got one onCanceled and nothing else.
        assertEquals(1, search.canceled);
        assertNull(search.data);
        assertEquals(-1, search.error);
        assertTrue(search.progress.isEmpty());
        assertEquals(1, buy.canceled);
        assertTrue(buy.data.isEmpty());
        assertTrue(buy.errors.isEmpty());
    }

    @Test
    public void cancelAbortsAHangingRequestSoTheNextSearchEndsAtOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        CoreDefined.testingServer = "http://localhost:" + server.getPort();
        // The first request gets no answer and hangs; the second gets a valid one-ticket search.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setBody("{\"search_id\": \"s2\", \"tickets\": [{\"total\": 1.0}], \"airports\": {}}"));
        OldSearchTicketsTask task = new OldSearchTicketsTask();
        SearchRecorder hanging = new SearchRecorder();
        task.startTicketsSearch(searchParams("SVO", "LED"), null, 1, hanging);
        // Blocks until the first request reaches the server, so the cancel hits a request in
        // flight.
        server.takeRequest();
        task.cancelCurrentSearch();

        long start = System.currentTimeMillis();
        SearchRecorder next = new SearchRecorder();
        task.startTicketsSearch(searchParams("SVO", "LED"), null, 1, next);
        idleUntil(next::ended);
        // the hanging request would hold the pool until the read timeout (30 s)
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertNotNull(next.data);
        // The hanging search still reports its cancel once.
        assertEquals(1, hanging.canceled);
        server.shutdown();
    }

    @Test
    public void aClientBuiltAsTheLegacyApiBuildsItWaitsForAnAnswerAfter12Seconds() throws Exception {
        MockWebServer server = new MockWebServer();
        // The headers come only after 12 seconds.
        server.enqueue(new MockResponse().setHeadersDelay(12, TimeUnit.SECONDS).setBody("late"));
        server.start();
        AsOkHttpClient client = new AsOkHttpClient.Builder().url(server.url("/").toString()).get().build();
        // sendRequest blocks until the late answer arrives; a client timeout of 12 seconds or less
        // would fail here.
        client.sendRequest();
        assertEquals("late", client.getResponseBodyString());
        server.shutdown();
    }

    @Test
    public void searchErrorsMapToTheirCodes() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        CoreDefined.testingServer = "http://localhost:" + server.getPort();
        // Each queued answer serves one search, in order, and maps to the error code, HTTP status
        // and search id the helper returns.
        server.enqueue(new MockResponse().setResponseCode(400));
        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"search_id\": \"s403\"}"));
        server.enqueue(new MockResponse().setBody("{\"search_id\": \"s0\", \"tickets\": []}"));
        server.enqueue(new MockResponse().setBody("{\"search_id\": \"s0\", \"tickets\": [{\"total\": 1.0}]}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"search_id\": \"s500\"}"));
        server.enqueue(new MockResponse().setBody("{\"search_id\": \"s1\"}"));

        // one task for all searches, as an app reuses it
        OldSearchTicketsTask task = new OldSearchTicketsTask();
        OldSearchParams params = searchParams("SVO", "LED");
        // A 400 answer gives code 34 and no search id, as its body is empty.
        assertEquals("34 400 ", search(task, params));
        // The first recorded request is the one that got the 400.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String form = request.getBody().readUtf8();
        // The form keys appear with literal brackets in the body, and each pair is followed by
        // "&".
        assertTrue(form, form.contains("search[params_attributes][segment_0][origin_iata]=SVO&"));
        assertTrue(form, form.contains("search[params_attributes][passengers][adults]=1&"));
        assertTrue(form, form.contains("signature=" + params.getSignature()));
        assertEquals("400", OldSearchTicketsTask.getLastTicketsSearchStatusCode());

        // A search id is read from the body of an error response too.
        assertEquals("36 403 s403", search(task, params));
        // An empty ticket list is code 37 with status 200.
        assertEquals("37 200 s0", search(task, params));
        // A connection dropped during the body gives code 39 and status 0.
        assertEquals("39 0 null", search(task, params));
        assertEquals("43 500 s500", search(task, params));
        // an answer without a ticket list
        assertEquals("37 0 null", search(task, params));
        server.shutdown();

        // Binding to port 0 gets a free port; closing it leaves nothing listening there, so the
        // next search fails to connect with code 35.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        CoreDefined.testingServer = "http://localhost:" + closed.getLocalPort();
        assertEquals("35 0 null", search(task, params));
    }

    /**
     * Runs one search, waits for its end and requires a failure, returning "code status searchId",
     * e.g. "36 403 s403"; a missing search id prints as "null".
     */
    private String search(OldSearchTicketsTask task, OldSearchParams params) throws Exception {
        SearchRecorder recorder = new SearchRecorder();
        task.startTicketsSearch(params, null, 1, recorder);
        idleUntil(recorder::ended);
        assertNull(recorder.data);
        return recorder.error + " " + recorder.responseCode + " " + recorder.searchId;
    }

    /**
     * One adult in economy on a single fixed-date segment; callers may add more segments.
     */
    private OldSearchParams searchParams(String origin, String destination) {
        OldSearchParams params = new OldSearchParams();
        params.setContext(context);
        params.setPassengers(new Passengers(1, 0, 0));
        params.setTripClass(SearchParams.TRIP_CLASS_ECONOMY);
        params.addSegment(origin, destination, "2027-06-01");
        return params;
    }

    private OldBuyParams buyParams(String searchId, String orderUrl) {
        OldBuyParams buyParams = new OldBuyParams();
        buyParams.setContext(context);
        buyParams.setSearchId(searchId);
        buyParams.setOrderUrl(orderUrl);
        buyParams.setUniqueness(true);
        return buyParams;
    }

    /**
     * Polls for up to 20 seconds, idling the main looper and sleeping 10 ms between checks, then
     * fails with "timed out" if still not done.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Keeps the last search result, error and search id, every progress value and a count of
     * cancels.
     */
    private static class SearchRecorder implements OnTicketsSearchListener {
        OldSearchData data;
        List<Integer> progress = new ArrayList<>();
        int canceled;
        /**
         * -1 marks that no error has arrived; the codes seen in these tests are positive.
         */
        int error = -1;
        int responseCode;
        String searchId;

        /**
         * True after any terminal callback: success, cancel or error.
         */
        boolean ended() {
            return data != null || canceled > 0 || error != -1;
        }

        @Override
        public void onSuccess(OldSearchData searchData) {
            data = searchData;
        }

        @Override
        public void onProgressUpdate(int progress) {
            this.progress.add(progress);
        }

        @Override
        public void onCanceled() {
            canceled++;
        }

        @Override
        public void onError(int code, int responseCode, Throwable throwable, String searchId) {
            error = code;
            this.responseCode = responseCode;
            this.searchId = searchId;
        }
    }

    /**
     * Lists keep every call in order, so resends and late extra callbacks show up in the counts.
     */
    private static class BuyRecorder implements OnBuyProcessListener {
        List<BuyData> data = new ArrayList<>();
        List<String> orderUrls = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        int canceled;

        @Override
        public void onSuccess(BuyData buyData, String orderUrl) {
            data.add(buyData);
            orderUrls.add(orderUrl);
        }

        @Override
        public void onError(int errorId) {
            errors.add(errorId);
        }

        @Override
        public void onCanceled() {
            canceled++;
        }
    }
}
