/*
 * OkHttp interceptor that adds a fixed set of headers to every request passing through it before
 * the chain proceeds.
 */
package ru.cyvatix.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    private final Map<String, String> headers;

    public HeadersInterceptor() {
        headers = new HashMap<>();
    }

    /**
     * The given map is kept, not copied, so addHeader writes into the caller's map and later
     * changes to it affect following requests.
     */
    public HeadersInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        request = applyHeaders(request);

        return chain.proceed(request);
    }

    private Request applyHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        for (String header : headers.keySet()) {
            // addHeader appends, so a header the request already has is sent twice rather than
            // replaced.
            builder.addHeader(header, headers.get(header));
        }
        return builder.build();
    }
}
