/*
 * Builds a new Retrofit service for install tracking on each call. Its OkHttp client uses a
 * network interceptor that adds a Client-Device-Info header built for the 'click' type, and Gson
 * parses the responses.
 */
package ru.cyvatix.core.installtracking;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.cyvatix.core.HeadersInterceptor;
import ru.cyvatix.core.search.DeviceInfoHeaderBuilder;

public class InstallTrackingApi {

    public static InstallTrackingService getService(Context context) {
        HeadersInterceptor interceptor = new HeadersInterceptor();
        interceptor.addHeader("Client-Device-Info", DeviceInfoHeaderBuilder.getDeviceInfo(context, "click"));
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(interceptor).build();

        // Relative paths in the service resolve against this base URL, which ends in a slash as
        // Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl("https://mobile-tracking.flightdesk.example/api/v1/installation_tracking/").addConverterFactory(GsonConverterFactory.create()).build();

        return retrofit.create(InstallTrackingService.class);
    }

}
