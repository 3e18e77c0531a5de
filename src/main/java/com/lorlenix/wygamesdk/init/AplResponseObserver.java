/*
 * Handles the response body of a request as an RxJava observer. The body is read and parsed into
 * ResultSendAplBody. A toast reporting a network error is shown when the body parses to null or
 * when the request itself fails.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.bean.result.ResultSendApl.ResultSendAplBody;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class AplResponseObserver implements Observer<ResponseBody>
{
    final InitUtil initUtil;

    AplResponseObserver(InitUtil initUtil)
    {
        this.initUtil = initUtil;
    }

    public void handleResponse(ResponseBody res)
    {
        try {
            // Any exception while reading or parsing, including a null status reaching equals, is
            // only printed and shows no toast.
            ResultSendAplBody resultSendAplBody = GsonUtil.fromJson(IoUtil.readString(res), ResultSendAplBody.class);
            if (resultSendAplBody != null) {
                if (resultSendAplBody.getStatus().equals("ok")){
                }
            } else {
                // Reached when parsing yields null, such as for an empty body.
                ToastUtil.show(ResUtil.getResString(ResUtil.getResId("wy_net_work_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComplete()
    {
    }

    /**
     * No retry is made here, unlike the init observers; every failure shows the same toast.
     */
    public void onError(Throwable e)
    {
        ToastUtil.show(ResUtil.getResString(ResUtil.getResId("wy_net_work_error", "string")));
    }

    public void onNext(ResponseBody o)
    {
        handleResponse(o);
    }

    public void onSubscribe(Disposable d)
    {
    }
}
