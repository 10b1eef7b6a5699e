/*
 * Wraps a single synchronous OkHttp request. The nested Builder collects the URL, method, body,
 * headers, timeouts and interceptors, and build() produces an instance holding the finished
 * Request and a client configured with them. Callers then run sendRequest(), which blocks until a
 * response arrives, and afterwards read the status and body through the getters. close() may be
 * called from another thread to abort. The response field is filled only once sendRequest() gets a
 * response.
 */
package ru.cyvatix.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ru.cyvatix.core.http.exception.ApiException;
import ru.cyvatix.core.http.exception.ConnectionException;

public class AsOkHttpClient {

    public static class Builder {

        /**
         * Timeout presets in milliseconds, e.g. TINY_TIMEOUT is 10 * 1000 = 10000 ms; pass them to
         * connectTimeout() or readTimeout().
         */
        public static final int SHORT_TIMEOUT = 20 * 1000;
        public static final int STANDARD_TIMEOUT = 30 * 1000;
        public static final int TINY_TIMEOUT = 10 * 1000;
        public static final int EXTENDED_TIMEOUT = 45 * 1000;

        private Request.Builder requestBuilder;
        private long connectTimeoutMs;
        private long readTimeoutMs;
        private List<Interceptor> interceptors;

        public Builder() {
            requestBuilder = new Request.Builder();
            // Both timeouts default to 30 seconds; build() applies them to the client.
            connectTimeoutMs = STANDARD_TIMEOUT;
            readTimeoutMs = STANDARD_TIMEOUT;
            interceptors = new ArrayList<>();
        }

        public Builder url(String url) {
            requestBuilder.url(url);
            return this;
        }

        public Builder post(String body, MediaType type) {
            requestBuilder.post(RequestBody.create(type, body));
            return this;
        }

        public Builder put(String body, MediaType type) {
            requestBuilder.put(RequestBody.create(type, body));
            return this;
        }

        public Builder get() {
            requestBuilder.get();
            return this;
        }

        public Builder connectTimeout(long timeout) {
            connectTimeoutMs = timeout;
            return this;
        }

        public Builder readTimeout(long timeout) {
            readTimeoutMs = timeout;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // addHeader keeps any existing values of the same name, so calling it twice sends the
            // header twice; getHeader() later returns the last one.
            requestBuilder.addHeader(name, value);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public AsOkHttpClient build() {
            // The Request is built here, so url() must have been called first; OkHttp's
            // Request.Builder.build() fails without a URL.
            AsOkHttpClient asOkHttpClient = new AsOkHttpClient(requestBuilder.build());
            // Interceptors are added to the network interceptor list of a builder of the client
            // (the client's own list is unmodifiable), so they run on every network hop.
            OkHttpClient.Builder clientBuilder = asOkHttpClient.getClient().newBuilder();
            clientBuilder.networkInterceptors().addAll(interceptors);
            clientBuilder.connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS).readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
            asOkHttpClient.client = clientBuilder.build();
            return asOkHttpClient;
        }

    }

    public static final MediaType JSON = MediaType.parse("application/json");
    public static final MediaType WWW_FORM = MediaType.parse("application/x-www-form-urlencoded");

    private Request request;
    private Response response;
    private OkHttpClient client;
    /**
     * Volatile so that close() on another thread sees the call set by sendRequest().
     */
    private volatile Call call;

    private AsOkHttpClient(Request request) {
        this.request = request;
        client = new OkHttpClient();
    }

    private OkHttpClient getClient() {
        return client;
    }

    public void sendRequest() throws ApiException, ConnectionException {
        if (request.url() == null) throw new RuntimeException("URL should be set before sendRequest()");
        try {
            call = client.newCall(request);
            // execute() blocks the calling thread; any IOException, including one caused by
            // close(), becomes a ConnectionException.
            response = call.execute();
        } catch (IOException e) {
            throw new ConnectionException();
        }
        checkResponse();
    }

    public InputStream getResponseBodyInputStream() throws IOException {
        // Valid only after sendRequest() returned. An OkHttp body can be consumed once, so use
        // either a stream getter or getResponseBodyString(), not both.
        return response.body().byteStream();
    }

    public String getResponseBodyString() throws ConnectionException {
        try {
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch (IOException e) {
            throw new ConnectionException();
        }
    }

    private void checkResponse() throws ApiException {
        // Any 4xx or 5xx status, e.g. 404 or 500, raises ApiException. The response stays stored,
        // so getStatusCode() still reports the code.
        if (response.code() >= 400) throw new ApiException();
    }

    public int getStatusCode() throws ConnectionException {
        return response.code();
    }

    public String getHeader(String name) {
        // Reads from the request, so it returns headers given to Builder.addHeader(), not response
        // headers.
        return request.header(name);
    }

    public InputStream getResponseStream() throws IOException {
        return response.body().byteStream();
    }

    /**
     * Cancels the running request, so a blocked sendRequest() fails; after the body was read it
     * changes nothing.
     */
    public void close() {
        if (call != null) call.cancel();
    }
}
