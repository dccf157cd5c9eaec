/*
 * Builds a shared OkHttp client and hands out cached Retrofit RestService proxies for three hosts:
 * the selectable main base, a fixed operations host and a mock endpoint. Every proxy uses the same
 * client, so each request gets the same header logging, form Content-Type, "JWT" Authorization
 * header when a login token exists, token authenticator and timeouts. The main base URL and the
 * channel are stored through SPUtils. setBaseUrl replaces the singleton, so the main service is
 * rebuilt against the new URL on the next getService call. getChannel works out the effective
 * channel from the stored URL and the stored channel together.
 */
package com.baidu.adt.hmi.taxihailingandroid.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginRepository;
import com.blankj.utilcode.util.SPUtils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetManager {
    /**
     * Channel codes. CHANNEL_NONE serves only as the SPUtils default in getChannel, marking that
     * nothing is stored, and getChannel never returns it.
     */
    public static final int CHANNEL_NONE = -1;
    public static final int CHANNEL_ONLINE = 1;
    public static final int CHANNEL_TRIAL = 2;
    public static final int CHANNEL_TEST_OPERATION = 3; // test in operation
    public static final int CHANNEL_VIP = 9;
    public static final String SP_KEY_URL = "sp_key_url";
    public static final String SP_KEY_CHANNEL = "sp_key_channel";
    public static final String MOCK_ENDPOINT = "http://203.0.113.10:8080";
    /**
     * Created lazily by the get*Service methods and replaced by setBaseUrl. Each instance caches
     * its own three services, so a replacement starts with all three null.
     */
    public static NetManager sInstance;
    public RestService mRestService;
    public RestService mOPRestService;
    public RestService mMockRestService;
    public static final long CONNECT_TIMEOUT_MILLIS = 20000L;
    public static final long READ_TIMEOUT_MILLIS = 30000L;
    /**
     * Stays null if the trust manager setup throws, because the catch blocks only print the stack
     * trace.
     */
    public OkHttpClient client;

    public static String baseUrl = "https://fleet.example";
    /**
     * Written by setChannel but not read by getChannel, which reads SPUtils instead.
     */
    public static int channel = CHANNEL_ONLINE;

    public NetManager() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                message -> HLog.d(message)
        );
        // HEADERS logs request and response lines with their headers but no bodies. This
        // interceptor is added before the header interceptor, so it sees each request before
        // Content-Type and Authorization are attached.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        try {
            // platform default trust store for server certificate validation
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors. The
            // first trust manager is cast to X509TrustManager because OkHttp needs one paired with
            // the socket factory.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            // OkHttp consults the authenticator when a response comes back 401.
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(new TLSSocketFactory(), trustManager)
                    .authenticator(new TokenAuthenticator())
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(chain -> {
                        Request originRequest = chain.request();
                        // header() replaces any Content-Type the caller set. addHeader appends
                        // Authorization only for a non-empty token: for example, token "abc"
                        // yields "JWT abc", and with no login no Authorization header is sent.
                        Request.Builder requestBuilder = originRequest.newBuilder()
                                .header("Content-Type", "application/x-www-form-urlencoded");

                        if (!TextUtils.isEmpty(LoginRepository.getInstance().getLoginToken())) {
                            requestBuilder.addHeader("Authorization", "JWT " + LoginRepository.getInstance().getLoginToken());
                        }

                        // Rebuilding with the original method and body keeps request bodies
                        // intact.
                        Request request = requestBuilder.method(
                                originRequest.method(),
                                originRequest.body()
                        ).build();

                        return chain.proceed(request);
                    })
                    .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

    }

    public static RestService getService() {
        if (sInstance == null) {
            sInstance = new NetManager();
        }

        // Built once per instance, so getBaseUrl is read only here. A later URL change takes
        // effect only because setBaseUrl discards the whole instance.
        if (sInstance.mRestService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(sInstance.client)
                    .baseUrl(getBaseUrl())    //BASE_URL
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(CompatibilityGsonConverterFactory.create(new Gson()))
                    .build();
            sInstance.mRestService = retrofit.create(RestService.class);
        }

        return sInstance.mRestService;
    }

    public static RestService getOpService() {
        if (sInstance == null) {
            sInstance = new NetManager();
        }

        // Same lazy pattern, but with a fixed operations host that setBaseUrl does not change.
        if (sInstance.mOPRestService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(sInstance.client)
                    .baseUrl("https://robotaxi.example")    //BASE_URL
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(CompatibilityGsonConverterFactory.create(new Gson()))
                    .build();
            sInstance.mOPRestService = retrofit.create(RestService.class);
        }

        return sInstance.mOPRestService;
    }

    public static RestService getMockService() {
        if (sInstance == null) {
            sInstance = new NetManager();
        }

        // Same lazy pattern against MOCK_ENDPOINT, still sharing the authenticated client.
        if (sInstance.mMockRestService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(sInstance.client)
                    .baseUrl(MOCK_ENDPOINT)    //BASE_URL
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(CompatibilityGsonConverterFactory.create(new Gson()))
                    .build();
            sInstance.mMockRestService = retrofit.create(RestService.class);
        }

        return sInstance.mMockRestService;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        // The true flag makes SPUtils commit synchronously, so getBaseUrl sees the new value at
        // once. The new instance then rebuilds the client and drops every cached service.
        SPUtils.getInstance().put(SP_KEY_URL, url, true);
        sInstance = new NetManager();
    }

    public static void setChannel(int newChannel) {
        // Unlike setBaseUrl, this leaves the singleton and its services untouched; the value is
        // read only when getChannel is called.
        SPUtils.getInstance().put(SP_KEY_CHANNEL, newChannel, true);
        channel = newChannel;
    }

    /**
     * The stored URL is read first, so the choice made with setBaseUrl holds after a restart.
     */
    public static String getBaseUrl() {
        String url = SPUtils.getInstance().getString(SP_KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return baseUrl;
        }
    }

    /**
     * CHANNEL_ONLINE for the default URL. Otherwise the stored channel is used, and
     * CHANNEL_ONLINE is returned when none is stored.
     */
    public static int getChannel() {
        // Example: with the default URL stored, the result is 1 even if channel 2 is stored. With
        // another URL and channel 3 stored, the result is 3. With another URL and no stored
        // channel, SPUtils returns -1 and the result is 1.
        if (getBaseUrl().equals("https://fleet.example")) {
            return CHANNEL_ONLINE;
        } else {
            int chosenChannel = SPUtils.getInstance().getInt(SP_KEY_CHANNEL, CHANNEL_NONE);

            if (chosenChannel != CHANNEL_NONE) {
                return chosenChannel;
            } else {
                return CHANNEL_ONLINE;
            }
        }
    }
}
