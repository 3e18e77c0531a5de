/*
 * Handles the response of the request sent to the redirect address. It parses the body the same
 * way as InitResponseObserver and also passes "ok" data to handleInitData. A further "redirect"
 * only replaces GameConfig.redirectUrl, without saving it or sending another request. Transport
 * errors retry redirectInit at once, with no delay.
 */
package com.lorlenix.wygamesdk.init;

import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class RedirectInitObserver implements Observer<ResponseBody>
{
    final InitUtil initUtil;

    RedirectInitObserver(InitUtil initUtil)
    {
        this.initUtil = initUtil;
    }

    public void handleResponse(ResponseBody res)
    {
        try {
            ResultInitBody resultInitBody = GsonUtil.fromJson(IoUtil.readString(res), ResultInitBody.class);
            if (resultInitBody != null) {
                if (resultInitBody.getStatus().equals("ok")){
                    initUtil.handleInitData(resultInitBody);
                }else if (resultInitBody.getStatus().equals("redirect")){
                    // getUrl is stored as returned, even when null.
                    GameConfig.redirectUrl = resultInitBody.getUrl();
                }else {
                    LogUtil.log(resultInitBody.getErrmsg());
                    initUtil.initFail(resultInitBody.getErrmsg());
                }
            }else{
                initUtil.initFail(ResUtil.getResString(ResUtil.getResId("init_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();

            LogUtil.log("Exception: 回调初始化失败:" + e);

            initUtil.initFail("" + e);
        }
    }

    public void onComplete()
    {

    }

    public void onError(Throwable e)
    {
        // connectTimes is shared with InitResponseObserver, so one failed init followed by two
        // redirect errors reaches 3 and fails.
        initUtil.connectTimes++;
        LogUtil.log("redirectInit onError:重试" + initUtil.connectTimes + "次，" + e);
        if (initUtil.connectTimes >= 3) {
            initUtil.initFail("无法连接到服务器");
            LogUtil.log("redirectInit onError: 回调初始化失败:" + e);
            initUtil.connectTimes = 0;
        } else {
            // Retries at once, unlike the 500 ms delay on the init path.
            initUtil.redirectInit();
        }
    }

    public void onNext(ResponseBody o)
    {
        handleResponse(o);
    }

    public void onSubscribe(Disposable d)
    {

    }
}
