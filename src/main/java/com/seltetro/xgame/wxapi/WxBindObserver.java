package com.seltetro.xgame.wxapi;

import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.utils.af;
import com.lorlenix.wygamesdk.utils.am;
import com.lorlenix.wygamesdk.utils.l;
import com.lorlenix.wygamesdk.utils.q;

import io.reactivex.r;

import okhttp3.ResponseBody;

/**
 * Handles a bind response the same way as the observer inside WXEntryActivity.bindWx. The activity
 * is dismissed after any response or error.
 */
class WxBindObserver implements r<ResponseBody> {

    final WXEntryActivity activity;

    WxBindObserver(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.b d) {
    }

    @Override
    public void onNext(ResponseBody result) {

        try {
            ResultWxBindBody mBean = (ResultWxBindBody) q.a(l.a(result), ResultWxBindBody.class);
            if (mBean != null) {
                // A null status throws here and is caught, so the activity is still dismissed.
                if (mBean.getStatus().equals("ok")) {
                    af.b("绑定成功");
                } else {
                    com.lorlenix.wygamesdk.utils.r.a(mBean.getErrmsg());
                    af.b(mBean.getErrmsg());
                }
            } else {
                af.b(am.a(am.a(
                        "wy_net_work_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.dismissActivity();
    }

    @Override
    public void onError(Throwable e) {
        af.b("微信绑定错误，请检查");
        com.lorlenix.wygamesdk.utils.r.a("微信绑定错误，请检查");
        activity.dismissActivity();
    }

    @Override
    public void onComplete() {
    }
}
