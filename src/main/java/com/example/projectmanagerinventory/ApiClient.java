package com.example.projectmanagerinventory;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for the server. The base URL is read from the system property
 * "api.base.url", so it can point at another server; answers are delivered on the main looper.
 */
public class ApiClient {
    public static final String BASE_URL = "http://127.0.0.1:8000/";

    /**
     * The property is read on every call, so setting api.base.url before a screen builds its
     * client redirects it. Callbacks run on the main thread.
     */
    public static Retrofit getApiClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
