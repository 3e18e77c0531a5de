package com.lorlenix.wygamesdk.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Reports that the game does not wait for: ad events and session times. Their replies are only
 * logged.
 */
public class EventUtils {
    private static final Observer<ResponseBody> LOG_REPLY = new Observer<ResponseBody>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            try {
                LogUtil.log("report: " + IoUtil.readString(responseBody));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.log("report failed: " + e);
        }

        @Override
        public void onComplete() {
        }
    };

    public static void reportEvent(String adSource, String eventCode, String adCode, String ecpm, String adPlace) {
        RetrofitUtils.getInstance().reportEvent(RequestParamUtils.getInstance().event(adSource, eventCode, adCode, ecpm, adPlace), LOG_REPLY);
    }

    /**
     * @param start when the app came to the foreground, or ""
     * @param end   when it went to the background, or ""
     */
    public static void reportSession(String start, String end) {
        RetrofitUtils.getInstance().reportSession(RequestParamUtils.getInstance().session(start, end), LOG_REPLY);
    }
}
