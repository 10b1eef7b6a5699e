package ru.cyvatix.core.buy;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.cyvatix.core.HeadersInterceptor;
import ru.cyvatix.core.http.HttpUtils;
import ru.cyvatix.core.search.DeviceInfoHeaderBuilder;

public class BuyApi {

    public static BuyService getService(Context context, String host) {
        HeadersInterceptor headersInterceptor = new HeadersInterceptor();
        headersInterceptor.addHeader(HttpUtils.INFO_HEADER_KEY, HttpUtils.getInfoHeaderValue(context));
        headersInterceptor.addHeader("Client-Device-Info", DeviceInfoHeaderBuilder.getDeviceInfo(context, "click"));
        // Registered as a network interceptor, it runs once for each request sent over the
        // network, redirects included.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(headersInterceptor)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://" + host)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(BuyService.class);
    }
}
