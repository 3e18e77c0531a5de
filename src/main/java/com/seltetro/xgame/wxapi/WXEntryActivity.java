package com.seltetro.xgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.a.a;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.g;
import com.lorlenix.wygamesdk.utils.j;
import com.lorlenix.wygamesdk.utils.k;
import com.lorlenix.wygamesdk.utils.o;
import com.lorlenix.wygamesdk.utils.q;
import com.lorlenix.wygamesdk.utils.s;
import com.lorlenix.wygamesdk.utils.v;

import okhttp3.ResponseBody;

/**
 * Receives WeChat SDK callbacks. bindMode decides whether an auth code is stored for a later step
 * or sent straight to the bind request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    public static String wxUserInfoCodeKey = "wx_user_info_code";

    private String wxCode = "";
    private String wxState = "";

    /**
     * Returns null when a.aZ and q.a().b("wxAppId") are both empty. A non-empty stored value is
     * copied into a.aZ, so later calls take the first branch.
     */
    public static IWXAPI createWxApi() {
        IWXAPI createWxApi = null;
        if (!TextUtils.isEmpty(a.aZ)) {
            createWxApi = WXAPIFactory.createWXAPI(v.a(), a.aZ, false);
            createWxApi.registerApp(a.aZ);
        } else if (!TextUtils.isEmpty(q.a().b("wxAppId"))) {
            a.aZ = q.a().b("wxAppId");
            createWxApi = WXAPIFactory.createWXAPI(v.a(), a.aZ, false);
            createWxApi.registerApp(a.aZ);
        }
        return createWxApi;
    }

    /**
     * Static, so it persists across activity instances. onResp clears it on denial, cancel, other
     * errors and a stored auth code.
     */
    public static boolean bindMode = false;

    /**
     * Calls FloatingMagnetView.e() before finishing. The bind-mode paths in onResp call finish()
     * alone.
     */
    final void dismissActivity() {
        FloatingMagnetView.e();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // handleIntent delivers the result to onReq/onResp on this activity. If it throws, the
        // exception is only logged and the activity stays open.
        wxApi = WXAPIFactory.createWXAPI(this, a.aZ, false);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindWx(String param) {
        // The activity is dismissed once the response is handled, whether binding succeeded,
        // failed or the body could not be parsed.
        RetrofitUtils.getInstance().wxBind(o.a().b(param), new io.reactivex.q() {

            @Override
            public void onSubscribe(io.reactivex.disposables.b disposable) {
            }

            @Override
            public void onNext(Object result) {
                ResponseBody mResponse = (ResponseBody) result;

                try {
                    ResultWxBindBody mBean = j.a(g.a(mResponse), ResultWxBindBody.class);
                    if (mBean != null) {
                        // A null status throws here. The catch below takes it and the activity is
                        // still dismissed.
                        if (mBean.getStatus().equals("ok")) {
                            s.b("绑定成功");
                        } else {
                            k.a(mBean.getErrmsg());
                            s.b(mBean.getErrmsg());
                        }
                    } else {
                        s.b(v.a(v.a(
                                "wy_net_work_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissActivity();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                s.b("微信绑定错误，请检查");
                k.a("微信绑定错误，请检查");
                dismissActivity();
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        FloatBallSidebarFrameLayout.c = true;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                s.b("未授权");
                if (bindMode) {
                    bindMode = false;
                    finish();
                } else {
                    dismissActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                s.b("未授权");
                if (bindMode) {
                    bindMode = false;
                    finish();
                } else {
                    dismissActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    // share result
                    case 2:
                        finish();
                        break;
                    // auth result
                    case 1:
                        String code = ((SendAuth.Resp) resp).code;
                        if (!TextUtils.isEmpty(code)) {
                            if (bindMode) {
                                // In bind mode the code is only stored under wxUserInfoCodeKey and
                                // nothing is sent. Otherwise it goes straight to bindWx.
                                q.a().a(wxUserInfoCodeKey, code);
                                bindMode = false;
                                finish();
                            } else {
                                bindWx(code);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any other error code is handled like a denial.
                s.b("未授权");
                if (bindMode) {
                    bindMode = false;
                    finish();
                } else {
                    dismissActivity();
                }
                break;
        }
    }
}
