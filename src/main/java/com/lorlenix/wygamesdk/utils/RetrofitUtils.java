/*
 * Builds one Retrofit service lazily and sends every SDK call through the private post. post turns
 * the JSON string into an OkHttp body, subscribes on RxJava's IO scheduler and delivers the events
 * through a scheduler that posts onto the Android main looper. Each public method only picks a
 * path: redirectInit joins it to GameConfig.redirectUrl, and all the others join it to
 * GameConfig.baseUrl. That URL is read on every call, so a later change to baseUrl still redirects
 * requests, even though the service was built with the value seen first.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.wygamesdk.config.GameConfig;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One method per SDK server call. Each posts its JSON body under GameConfig.baseUrl on an IO thread
 * and hands the reply, or the network error, to the observer on the main thread.
 */
public class RetrofitUtils {
    /**
     * A single untyped endpoint: the caller passes the full URL and gets the raw body back, so
     * each observer parses the reply itself.
     */
    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Wraps a main-looper Handler as an Executor, so observeOn runs onNext, onError and onComplete
     * on the UI thread, where observers may touch views.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });
    private static RetrofitUtils instance;
    private final Api api;

    private RetrofitUtils() {
        api = new Retrofit.Builder()
                .baseUrl(GameConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized keeps two threads that call it at once from building two services.
     */
    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    /**
     * Nothing is sent until subscribe. A connection failure, or a non-2xx reply through the
     * RxJava2 adapter, reaches the observer as onError.
     */
    private void post(String url, String json, Observer<ResponseBody> observer) {
        api.post(url, RequestBody.create(JSON, json))
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(observer);
    }

    public void init(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/init", json, observer);
    }

    /**
     * This is the only call not built on baseUrl; it uses the same init path under the redirect
     * URL.
     */
    public void redirectInit(String json, Observer<ResponseBody> observer) {
        post(GameConfig.redirectUrl + "sdk/init", json, observer);
    }

    public void sendApl(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/apl", json, observer);
    }

    public void login(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/login", json, observer);
    }

    public void createOrder(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/order/create", json, observer);
    }

    /** Hands a created order to billing. */
    public void payOrder(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/order/pay", json, observer);
    }

    public void queryOrder(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/order/query", json, observer);
    }

    public void sendRoleInfo(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/role", json, observer);
    }

    public void reportEvent(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/event", json, observer);
    }

    public void reportSession(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/session", json, observer);
    }

    public void wxBind(String json, Observer<ResponseBody> observer) {
        post(GameConfig.baseUrl + "sdk/wx/bind", json, observer);
    }
}
