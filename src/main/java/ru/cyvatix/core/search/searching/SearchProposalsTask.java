/*
 * A start replaces the task's SearchRunnable and submits it to a cached thread pool that is
 * created on first use. The runnable does the network work and parsing on its worker thread and
 * hands every result to a main-thread Handler. Its listener field is the shared state: whichever
 * ending arrives first nulls it, so late posts from a replaced or cancelled search find nothing to
 * call. All requests go through send, which turns failures into ApiException or
 * ConnectionException. run maps those two, and any other exception, to three distinct error
 * sources.
 */
package ru.cyvatix.core.search.searching;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.cyvatix.core.HeadersInterceptor;
import ru.cyvatix.core.http.AsOkHttpClient;
import ru.cyvatix.core.http.HttpUtils;
import ru.cyvatix.core.http.api.BaseAsyncLoader;
import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;
import ru.cyvatix.core.search.DeviceInfoHeaderBuilder;
import ru.cyvatix.core.search.object.SearchData;
import ru.cyvatix.core.search.object.SearchIdData;
import ru.cyvatix.core.search.params.SearchParams;
import ru.cyvatix.core.search.parsing.SearchDataParser;
import ru.cyvatix.core.search.parsing.SearchIdDataParser;
import ru.cyvatix.core.utils.CoreDefined;

/**
 * Runs one tickets search at a time on a worker thread: starts the search on the host, then
 * fetches the result chunks of its id until one of them is complete, merging them into one
 * SearchData. Callbacks run on the main thread; starting a new search cancels the running one.
 */
public class SearchProposalsTask {

    public static final String SEARCH_PATH = "/v1/flight_search";
    /**
     * The path ends with the uuid query key, so the search id is appended to it directly.
     */
    public static final String RESULTS_PATH = "/v1/flight_search_results?uuid=";
    public static final String STATUS_COMPLETE = "complete";
    /**
     * The pause comes only after a poll whose chunks held no complete status.
     */
    public static final long POLL_INTERVAL_MS = 500;

    /**
     * Serializes only the Expose fields of SearchParams into the start body.
     */
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Bound to the main looper, so posted callbacks run on the main thread whatever thread started
     * the search.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private SearchRunnable searchRunnable;

    public void startTicketsSearch(SearchParams searchParams, String host, Interceptor interceptor,
                                   int ticketCountConsideredSuitable, CyvatixInnerSearchListener listener) {
        // The old search is cancelled before it is replaced. This way its listener gets onCanceled
        // and its runnable stops at its next send.
        cancelCurrentSearch();
        searchRunnable = new SearchRunnable(searchParams, host, interceptor, ticketCountConsideredSuitable, listener);
        if (executor == null) {
            // A cached pool lets a replaced runnable finish its current request on one thread
            // while the new search runs on another.
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(searchRunnable);
    }

    /**
     * Reports onCanceled at once, and only while the search has not ended; results of the
     * cancelled search that are already posted are dropped.
     */
    public void cancelCurrentSearch() {
        // searchRunnable stays set after a search ends. A later cancel then finds the listener
        // already cleared and reports nothing.
        if (searchRunnable != null) {
            searchRunnable.cancel();
            searchRunnable = null;
        }
    }

    private class SearchRunnable implements Runnable {

        private final SearchParams searchParams;
        private final String host;
        private final int ticketCountConsideredSuitable;
        /**
         * Each search gets its own client, carrying the header interceptor and the caller's
         * interceptor.
         */
        private final OkHttpClient client;
        /**
         * Read and cleared on the main thread only: each final callback clears it, so one search
         * ends with exactly one of onSuccess, onError and onCanceled.
         */
        private CyvatixInnerSearchListener listener;
        /**
         * canceled is written by the cancelling thread and read by the worker before each send.
         * call is set by the worker and read by the canceller to abort it. Both are volatile for
         * that reason.
         */
        private volatile boolean canceled;
        private volatile Call call;
        /**
         * Holds the status of the latest request, and postError reads it.
         */
        private int statusCode = BaseAsyncLoader.RESPONSE_CODE_UNKNOWN;

        SearchRunnable(SearchParams searchParams, String host, Interceptor interceptor,
                       int ticketCountConsideredSuitable, CyvatixInnerSearchListener listener) {
            this.searchParams = searchParams;
            this.host = host;
            this.ticketCountConsideredSuitable = ticketCountConsideredSuitable;
            this.listener = listener;
            HeadersInterceptor headersInterceptor = new HeadersInterceptor();
            headersInterceptor.addHeader(HttpUtils.INFO_HEADER_KEY, HttpUtils.getInfoHeaderValue(searchParams.getContext()));
            headersInterceptor.addHeader("Client-Device-Info", DeviceInfoHeaderBuilder.getDeviceInfo(searchParams.getContext(), "search"));
            // The header interceptor is a network interceptor, so it applies to each request that
            // goes onto the network. The caller's interceptor is an application interceptor and
            // sees each call once: a start plus three polls gives four.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addNetworkInterceptor(headersInterceptor);
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }

        @Override
        public void run() {
            try {
                // Both setups must run before GSON.toJson below, which serializes the params as
                // they are at that moment.
                searchParams.setupMarker();
                searchParams.setupSignature();
                Request startRequest = new Request.Builder()
                        .url(CoreDefined.BASE_URL + host + SEARCH_PATH)
                        .post(RequestBody.create(AsOkHttpClient.JSON, GSON.toJson(searchParams)))
                        .build();
                SearchIdData searchIdData = new SearchIdDataParser().parseSearchIdDataJsonString(send(startRequest));

                SearchData searchData = new SearchData();
                // The empty collections give mergeSearchData something to merge into, and they let
                // the sizes be read after the first poll.
                searchData.initEmptyCollections();
                searchData.setSearchId(searchIdData.getSearchId());
                searchData.setCurrencies(searchIdData.getCurrencyRates());
                // The request is built once and reused. Each poll in send makes a new Call from
                // it.
                Request resultsRequest = new Request.Builder()
                        .url(CoreDefined.BASE_URL + host + RESULTS_PATH + searchIdData.getSearchId())
                        .build();
                SearchDataParser parser = new SearchDataParser();
                boolean complete = false;
                // One poll can return several chunks, and every chunk is merged even after one
                // reports complete. For example, an answer with gate 21's chunk and then gate 22's
                // complete chunk merges both, ends the loop and skips the sleep.
                while (!complete) {
                    List<SearchData> chunks = parser.parseSearchDataJsonString(send(resultsRequest));
                    for (SearchData chunk : chunks) {
                        searchData.mergeSearchData(chunk);
                        complete |= STATUS_COMPLETE.equals(chunk.getStatus());
                    }
                    // Posts one progress report per poll, with the counts so far across all merged
                    // chunks.
                    postTicketCount(searchData.getProposals().size(), searchData.getGatesInfo().size());
                    if (!complete) {
                        // An InterruptedException from this sleep falls to the last catch, source
                        // 44.
                        Thread.sleep(POLL_INTERVAL_MS);
                    }
                }
                searchData.setSearchCompletionTime(System.currentTimeMillis());
                postSuccess(searchData);
            } catch (ApiException e) {
                // An ApiException becomes source 34 and a ConnectionException source 35. postError
                // adds the status of the latest request.
                postError(34, e);
            } catch (ConnectionException e) {
                postError(35, e);
            } catch (Exception e) {
                // The parsers' errors and broken JSON.
                postError(44, e);
            }
        }

        /**
         * Returns the whole body; a status over 201 is an ApiException and a transport failure a
         * ConnectionException, so parsing errors stay apart from connection errors.
         */
        private InputStream send(Request request) throws ApiException, ConnectionException {
            // A cancelled search sends nothing more; the error is dropped with its listener.
            if (canceled) {
                throw new ConnectionException();
            }
            // The status is reset first, so a failure before any answer reports
            // RESPONSE_CODE_UNKNOWN rather than the previous request's code. For example, if the
            // start returns 200 and a poll then loses its connection, the report carries unknown,
            // not 200.
            statusCode = BaseAsyncLoader.RESPONSE_CODE_UNKNOWN;
            byte[] body;
            try {
                // The call is kept so that cancel can abort a blocking execute from another
                // thread. The execute then throws IOException, which becomes ConnectionException.
                call = client.newCall(request);
                Response response = call.execute();
                statusCode = response.code();
                // bytes() reads the whole body and closes it, so the connection is released before
                // any parsing.
                body = response.body().bytes();
            } catch (IOException e) {
                throw new ConnectionException();
            }
            // Only 200 and 201 pass here. A 202, a 204 or any higher code raises ApiException with
            // that code.
            if (statusCode > 201) {
                throw new ApiException(statusCode);
            }
            return new ByteArrayInputStream(body);
        }

        /**
         * cancel runs on the cancelling thread, so onCanceled is called there at once. The flag is
         * set first so the worker stops before its next send. The in-flight call is then aborted.
         * Last, the listener is nulled so already-queued posts are dropped.
         */
        void cancel() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
            if (listener != null) {
                listener.onCanceled();
                listener = null;
            }
        }

        /**
         * Progress is the ticket count as a share of ticketCountConsideredSuitable, capped at 100.
         * With a suitable count of 4, 2 tickets give 2*100/4 = 50 and 9 tickets give 225, capped
         * to 100. A suitable count of 0 becomes a divisor of 1.
         */
        private void postTicketCount(final int ticketCount, final int gatesCount) {
            // The ticket count considered suitable is 100 percent.
            final int progress = Math.min(100, ticketCount * 100 / Math.max(1, ticketCountConsideredSuitable));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // This passes no subscribe prices and always reports that no magic fare
                        // was found. The count goes out before the progress.
                        listener.onTicketCountChanged(ticketCount, gatesCount, null, false);
                        listener.onProgressUpdate(progress);
                    }
                }
            });
        }

        private void postSuccess(final SearchData searchData) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The listener is taken and cleared before it is called, so a cancel from
                        // inside onSuccess cannot also fire onCanceled.
                        CyvatixInnerSearchListener finalListener = listener;
                        listener = null;
                        finalListener.onProgressUpdate(100);
                        finalListener.onSuccess(searchData);
                    }
                }
            });
        }

        private void postError(final int source, final Throwable throwable) {
            // The code is copied now, on the worker thread, rather than read later on the main
            // thread.
            final int code = statusCode;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        CyvatixInnerSearchListener finalListener = listener;
                        listener = null;
                        // A throwable without a message is reported with an empty string.
                        finalListener.onError(source, code, throwable, throwable.getMessage() == null ? "" : throwable.getMessage());
                    }
                }
            });
        }
    }
}
