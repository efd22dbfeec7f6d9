/*
 * Builds a fresh Retrofit instance on every call: an unauthenticated client, or a private one
 * whose OkHttp interceptor adds headers. All of them share build(). The long-timeout variant
 * starts from the same private builder and only extends its three timeouts. Nothing is cached, so
 * each call also creates a new OkHttpClient.
 */
package com.evnorio.wombhealth.data.rest;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.SessionManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the backend whose address is the api_endpoint_url setting. The private
 * clients send the session's token and time zone with every call. Answers arrive on the main thread.
 */
public class RetrofitClient {

    /**
     * No interceptor, so requests carry no Authorization or zone header, and OkHttp's default
     * timeouts apply.
     */
    public static Retrofit getRetrofitPublicClient(Context context) {
        return build(context, new OkHttpClient.Builder());
    }

    public static Retrofit getRetrofitPrivateClient(Context context) {
        return build(context, privateClient(context));
    }

    /**
     * Same headers as the private client, but connect, read and write each wait up to five minutes
     * instead of OkHttp's defaults.
     */
    public static Retrofit getRetrofitPrivateClientWith5MinTimeout(Context context) {
        return build(context, privateClient(context)
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES));
    }

    private static OkHttpClient.Builder privateClient(Context context) {
        // Uses the application context, so the interceptor that outlives this call holds no
        // activity.
        final SessionManager sessionManager = new SessionManager(context.getApplicationContext());
        // The lambda runs for each request and calls getUserAccessToken and getZone at send time,
        // not when the client is built.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            // header() replaces any existing value of the same name instead of adding a second
            // one.
            Request request = chain.request().newBuilder()
                    .header("Authorization", "Bearer " + sessionManager.getUserAccessToken())
                    .header(SessionManager.ZONE, sessionManager.getZone())
                    .build();
            return chain.proceed(request);
        });
    }

    /**
     * Every client shares the base URL, main-thread callbacks and the Gson converter. Only the
     * OkHttp builder passed in differs.
     */
    private static Retrofit build(Context context, OkHttpClient.Builder client) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_endpoint_url))
                .client(client.build())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
