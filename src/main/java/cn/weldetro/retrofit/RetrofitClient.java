package cn.weldetro.retrofit;

import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.retrofit.converter.fastjson.FastJsonConverterFactory;
import cn.weldetro.retrofit.converter.interceptor.HttpLoggingInterceptor;
import cn.weldetro.retrofit.handler.GlobalHttpHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

public class RetrofitClient {

    private m retrofit;

    private RetrofitClient() {
        initRetrofit();
    }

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

        w.a_2 builder = new w.a_2();

        builder.b(LoginInterceptor);

        //超时设置
        builder.a(15L, TimeUnit.SECONDS)
                .b(20L, TimeUnit.SECONDS)
                .c(20L, TimeUnit.SECONDS);
        

        //失败重连
        builder.a(true);

        if (globalHttpHandler != null) {
            builder.a(new t() {
                @Override
                public aa a(a_2 chain) throws IOException {
                    return chain.a(globalHttpHandler.rewriteRequest(chain, chain.a()));
                }
            });
        }

        w client = builder.a();

        retrofit = new m.a_2()
                .a(trimTrailingSlash(AppUrls.BASE_URL))
                .a(FastJsonConverterFactory.create())
                .a(g.a())
                .a(client)
                .a();

    }

    public <T> T createService(final Class<T> reqServer) {
        return retrofit.a(reqServer);

    }

    private String trimTrailingSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }


}
