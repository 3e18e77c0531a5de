/*
 * Handles the callbacks that the WeChat SDK delivers to this activity. onCreate builds an IWXAPI
 * from GameConfig.wxAppId and hands it the launching intent, and the SDK answers through onReq or
 * onResp. In onResp, denied, cancelled or unknown errors show a toast and close the activity. A
 * successful auth code is either stored in SpUtils or sent to the server through bindWx, depending
 * on the static bindMode flag. Each bind-mode path that closes the activity resets bindMode to
 * false. bindWx closes the activity from its callbacks once the server answers.
 */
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
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.bean.result.ResultWxBind.ResultWxBindBody;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;

    /**
     * The SpUtils key under which onResp stores the auth code when bindMode is true.
     */
    public static String wxUserInfoCodeKey = "wx_user_info_code";

    private String wxCode = "";
    private String wxState = "";

    /**
     * Returns null when GameConfig.wxAppId and the stored "wxAppId" are both empty. A non-empty stored
     * value is copied into GameConfig.wxAppId, so later calls take the first branch.
     */
    public static IWXAPI createWxApi() {
        IWXAPI createWxApi = null;
        if (!TextUtils.isEmpty(GameConfig.wxAppId)) {
            createWxApi = WXAPIFactory.createWXAPI(ResUtil.getContext(), GameConfig.wxAppId, false);
            // The API is registered under the same id it was created with, in both branches.
            createWxApi.registerApp(GameConfig.wxAppId);
        } else if (!TextUtils.isEmpty(SpUtils.getInstance().getString("wxAppId"))) {
            GameConfig.wxAppId = SpUtils.getInstance().getString("wxAppId");
            createWxApi = WXAPIFactory.createWXAPI(ResUtil.getContext(), GameConfig.wxAppId, false);
            createWxApi.registerApp(GameConfig.wxAppId);
        }
        return createWxApi;
    }

    /**
     * When true, a successful auth stores the code instead of sending the bind request. It is
     * static, so it outlives this activity instance until onResp clears it.
     */
    public static boolean bindMode = false;

    /**
     * Shows the float ball again before finishing. The bind-mode paths in onResp call finish()
     * alone.
     */
    final void dismissActivity() {
        WyGameHandler.showFloatBall();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before the intent is handled, so the window is fullscreen while the
        // response is processed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This reads GameConfig.wxAppId directly and does not fall back to the stored value the
        // way createWxApi does.
        wxApi = WXAPIFactory.createWXAPI(this, GameConfig.wxAppId, false);
        try {
            Intent intent = getIntent();
            // handleIntent parses the launching intent and reports it to onReq or onResp. Any
            // exception is printed, so onCreate still returns normally.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * param is the auth code. It is turned into request parameters and posted through
     * RetrofitUtils, and the observer shows a toast with the result.
     */
    public void bindWx(String param) {
        RetrofitUtils.getInstance().wxBind(RequestParamUtils.getInstance().wxBind(param), new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ResponseBody result) {
                try {
                    // The body is read as a string and parsed. A null result shows the network
                    // error resource string, and only the status "ok" counts as a successful bind.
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
                    // Read or parse failures are printed and fall through, so dismissActivity
                    // still runs after every response.
                    e.printStackTrace();
                }
                dismissActivity();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("微信绑定错误，请检查");
                LogUtil.log("微信绑定错误，请检查");
                // A transport error also closes the activity, so the float ball comes back on
                // every outcome.
                dismissActivity();
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.show("未授权");
                if (bindMode) {
                    bindMode = false;
                    finish();
                } else {
                    dismissActivity();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A user cancel is handled the same way as a denied authorization.
                ToastUtil.show("未授权");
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
                        // Type 1 is treated as an auth response, so resp is cast to SendAuth.Resp
                        // to read the code.
                        String code = ((SendAuth.Resp) resp).code;
                        if (!TextUtils.isEmpty(code)) {
                            if (bindMode) {
                                // In bind mode the code is only saved and the activity closes at
                                // once, with no network call.
                                SpUtils.getInstance().putString(wxUserInfoCodeKey, code);
                                bindMode = false;
                                finish();
                            } else {
                                // Outside bind mode the activity stays open until bindWx's
                                // observer calls dismissActivity.
                                bindWx(code);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Any error code not matched above falls back to the same handling as a denied
                // authorization.
                ToastUtil.show("未授权");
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
