/*
 * Builds one shared Retrofit instance the first time getInstance is called and hands out service
 * proxies from it. The OkHttp client has an application interceptor that lets GlobalHttpHandler
 * rewrite each request before it is sent. It also has a network-level logging interceptor that is
 * given the same handler. Response bodies go through a fastjson converter, and calls are returned
 * as RxJava 2 types.
 */
package cn.weldetro.retrofit;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.retrofit.converter.fastjson.FastJsonConverterFactory;
import cn.weldetro.retrofit.converter.interceptor.HttpLoggingInterceptor;
import cn.weldetro.retrofit.handler.GlobalHttpHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    private Retrofit retrofit;

    private RetrofitClient() {
        initRetrofit();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two clients; every later call
     * returns the cached instance.
     */
    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    private static RetrofitClient instance;

    @SuppressWarnings("ConstantConditions")
    private void initRetrofit() {

        final GlobalHttpHandler globalHttpHandler = new GlobalHttpHandler(RrkdApplication.getInstance());
        HttpLoggingInterceptor LoginInterceptor = new HttpLoggingInterceptor(globalHttpHandler);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Added as a network interceptor, so it sees each request as actually sent, after the
        // application interceptor's rewrite, including retries and redirects.
        builder.addNetworkInterceptor(LoginInterceptor);

        //超时设置
        builder.connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS);
        

        //失败重连
        builder.retryOnConnectionFailure(true);

        if (globalHttpHandler != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Replaces the outgoing request with the handler's rewritten version before
                    // passing it down the chain.
                    return chain.proceed(globalHttpHandler.rewriteRequest(chain, chain.request()));
                }
            });
        }

        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(trimTrailingSlash(AppUrls.BASE_URL))
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();

    }

    public <T> T createService(final Class<T> reqServer) {
        return retrofit.create(reqServer);

    }

    /**
     * Removes at most one trailing slash; a URL without a trailing slash is returned unchanged.
     */
    private String trimTrailingSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }


}
