/*
 * A response observer for the bind request that does the same work as the anonymous observer in
 * WXEntryActivity.bindWx. It parses the body, shows a toast for "ok", for a server error message
 * or for a null result, and then closes the activity. onError shows an error toast and also closes
 * the activity, so each outcome ends with dismissActivity.
 */
package com.seltetro.xgame.wxapi;

import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

class WxBindObserver implements Observer<ResponseBody> {

    /**
     * The activity whose package-private dismissActivity is called after each outcome, so this
     * class must stay in the same package.
     */
    final WXEntryActivity activity;

    WxBindObserver(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody result) {

        try {
            ResultWxBindBody mBean = GsonUtil.fromJson(IoUtil.readString(result), ResultWxBindBody.class);
            if (mBean != null) {
                if (mBean.getStatus().equals("ok")) {
                    ToastUtil.show("绑定成功");
                } else {
                    LogUtil.log(mBean.getErrmsg());
                    ToastUtil.show(mBean.getErrmsg());
                }
            } else {
                ToastUtil.show(ResUtil.getResString(ResUtil.getResId(
                        "wy_net_work_error", "string")));
            }
        } catch (Exception e) {
            // Parse failures are swallowed so that the activity is still closed on the next line.
            e.printStackTrace();
        }
        activity.dismissActivity();
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show("微信绑定错误，请检查");
        LogUtil.log("微信绑定错误，请检查");
        activity.dismissActivity();
    }

    @Override
    public void onComplete() {
    }
}
