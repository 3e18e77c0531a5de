/*
 * Static hub that holds the SDK's shared state: the current activity, login and payment flags, and
 * the single instances of the float ball, test ball, marquee, popup and dialogs. The expected
 * order is initSdk, then login, and only after that the calls gated on loggedIn: pay,
 * commitRoleInfo, reportEvent, switchAccount and logout. Opening the login or pay dialog hides the
 * float ball. closeLogin and closePayDialog show it again through the InitUtil.isShowFloatBall
 * flag. The views are created on first use and reused. The remove and destroy methods drop a
 * reference only when asked, so the next show call builds a new one.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.ball.FloatBall;
import com.lorlenix.wygamesdk.ball.TestEnv.TestEnvBall;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.EventUtils;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

public final class SdkCore {
    /**
     * showMarquee creates this on first use, and removeMarquee(true) clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static MarqueeFrameView marqueeView;
    @SuppressLint("StaticFieldLeak")
    private static PopupFrameView popupView;
    /**
     * Only InitCallback sets this. login refuses to open the dialog until it is true.
     */
    static boolean sInitSuccess = false;
    @SuppressLint("StaticFieldLeak")
    private static FloatBall floatBall;
    @SuppressLint("StaticFieldLeak")
    private static TestEnvBall testEnvBall;
    public static Activity activity;
    private static boolean sBallShowing = false;
    /**
     * startLogin sets this and closeLogin dismisses and clears it. It is never touched by a login
     * result.
     */
    private static LoginViewDialogFrame loginDialog;
    private static PayDialogFrame payDialog;
    /**
     * Set by LoginCallback and cleared by logout and switchAccount. pay, commitRoleInfo,
     * reportEvent and logout check it first.
     */
    static boolean loggedIn = false;
    public static boolean testMode = false;
    /**
     * pay refuses to open a new dialog while this is true, and resumePendingPayment acts only
     * while it is true. Nothing in this class sets it.
     */
    public static boolean isPaying = false;
    /**
     * Passed to the pay dialog. resumePendingPayment schedules its check only when this is
     * non-empty during a payment.
     */
    public static String pendingOrderId = "";

    public static ICallBack<String> initCallback = new InitCallback();
    public static ICallBack<LoginInfo> loginCallback = new LoginCallback();
    /**
     * The value of WyGameHandler.payCallBack is read once, when SdkCore is initialised.
     */
    public static ICallBack<String> payCallback = WyGameHandler.payCallBack;

    public SdkCore() {
    }

    /**
     * Resets loginShowing so that startLogin can open the dialog again. The ball stays hidden if
     * it was never created or is disabled in GameConfig.
     */
    public static void closeLogin() {
        LoginViewDialogFrame.loginShowing = false;
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }

        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    protected static void login(@NonNull Activity activity) {
        SdkCore.activity = activity;
        if (sInitSuccess) {
            // "0" is the type for the first open. switchAccount reopens with "1", and loginTypeTwo
            // and loginTypeThree use "2" and "3".
            startLogin("0");
        } else {
            ToastUtil.showError( "未初始化，请重新打开游戏");
        }

    }

    /**
     * isPaying is checked before the login state. So a logged-out user who is still marked as
     * paying sees the payment-in-progress message, not the please-login one.
     */
    protected static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo) {
        if (loggedIn && !isPaying) {
           showPayDialog(activity, paymentInfo);
        } else if (isPaying) {
            ToastUtil.show("支付中，请稍后再试，如多次尝试后无效，请重进游戏");
        } else {
            ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
        }

    }

    public static void showPopup(Context context, int msgType, int isVip, String msg, boolean closePopup) {
        if (!TextUtils.isEmpty(msg)) {
            // The first call creates the shared view, and later calls add to it. Null or empty
            // msg is ignored.
            if (popupView == null) {
                popupView = PopupFrameView.get().add(context, msgType, isVip, msg, closePopup);
            } else {
                popupView.add(context, msgType, isVip, msg, closePopup);
            }
        }

    }

    /**
     * Unlike showPopup, this has no empty-content check, so every call adds an entry.
     */
    public static void showMarquee(Context context, String roleIdFrom, String roleLevelFrom, String serviceIdFrom, String serviceNameFrom, String roleIdTo, String roleNameTo, String serviceIdTo, String serviceNameTo, boolean isInside, String content, String deeplink) {
        if (marqueeView == null) {
            marqueeView = MarqueeFrameView.get().add(context, roleIdFrom, roleLevelFrom, serviceIdFrom, serviceNameFrom, roleIdTo, roleNameTo, serviceIdTo, serviceNameTo, isInside, content, deeplink);
        } else {
            marqueeView.add(context, roleIdFrom, roleLevelFrom, serviceIdFrom, serviceNameFrom, roleIdTo, roleNameTo, serviceIdTo, serviceNameTo, isInside, content, deeplink);
        }

    }

    /**
     * The role is sent as JSON in the background. The reply is handled later by RoleInfoCallback,
     * which keeps the same RoleInfo for its debug text.
     */
    protected static void commitRoleInfo(@NonNull RoleInfo roleInfo) {
        if (loggedIn) {
            String content = RequestParamUtils.getInstance().toJson(roleInfo);
            RetrofitUtils.getInstance().sendRoleInfo(content, new RoleInfoCallback(roleInfo));
        } else {
            ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
        }

    }

    public static void setFloatBallText(String msg) {
        if (floatBall != null) {
            floatBall.setText(msg);
        }

    }

    /**
     * The activity is stored even when the arguments are rejected. TextUtils.isEmpty treats null
     * and "" alike, so either one fails. Valid values are kept in GameConfig and also saved
     * through SpUtils under WY_APP_ID and WY_APP_SECRET before InitUtil starts.
     */
    protected static void initSdk(String appId, String appSecret, @NonNull Activity activity) {
        SdkCore.activity = activity;
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
            GameConfig.appId = appId;
            SpUtils.getInstance().putString("WY_APP_ID", appId);
            GameConfig.appSecret = appSecret;
            SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
            InitUtil.getsInstance().onCreate(activity);
            LogUtil.log("WyGameHandler", "init: startActivity");
        } else {
            // Each flag reads true when that argument was given. A missing secret prints
            // "true  false".
            ToastUtil.showError("初始化失败，传入参数异常: " + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
            LogUtil.log("Failed init, passed parameter exception:appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appSecret));
        }

    }

    /**
     * When the user is not logged in, the event is dropped silently, without the toast the other
     * gated calls show.
     */
    protected static void reportEvent(@NonNull String adSource, @NonNull String eventCode, @NonNull String adCode, @NonNull String ecpm, @NonNull String adPlace) {
        if (loggedIn) {
            EventUtils.reportEvent(adSource, eventCode, adCode, ecpm, adPlace);
        }

    }

    /**
     * With isDestroy false, the reference is kept, so the next showMarquee reuses the same view.
     * With true, the next call builds a new one from MarqueeFrameView.get().
     */
    public static void removeMarquee(boolean isDestroy) {
        if (marqueeView != null) {
            marqueeView.remove();
            if (isDestroy) {
                marqueeView = null;
            }
        }

    }

    /**
     * isPaying and pendingOrderId are left unchanged here.
     */
    public static void closePayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }

        InitUtil.isShowFloatBall = true;
        showFloatBall();
    }

    protected static void showExitDialog(@NonNull Activity activity) {
        CustomDialog.customDialogExitGameUtils(activity);
    }

    /**
     * 显示登录界面。
     * 过滤重复点击：登录框显示后，不可再重复显示
     */
    private static void startLogin(String type) {
        // The flag is set before the dialog is shown, so a second call made while it is open only
        // shows the logging-in toast. The dialog uses the stored activity, so login or initSdk
        // must have set it. loginTypeTwo and loginTypeThree use whichever activity was stored
        // last.
        if (!LoginViewDialogFrame.loginShowing) {
            LoginViewDialogFrame.loginShowing = true;
            if(loginDialog != null){
                loginDialog = null;
            }
            loginDialog = LoginViewDialogFrame.newInstance();
            loginDialog.show(activity ,type);
            // Hides the ball for as long as the dialog is open. closeLogin restores it.
            InitUtil.isShowFloatBall = false;
            hideFloatBall();
        } else {
            ToastUtil.show("正在登录中" );
        }
    }

    public static void removePopup(boolean isDestroy) {
        if (popupView != null) {
            popupView.remove();
            if (isDestroy) {
                popupView = null;
            }
        }

    }

    /**
     * The flag and session values are cleared and MQTT is disconnected before the dialog reopens.
     * The next LoginCallback success then starts from an empty session.
     */
    protected static void switchAccount() {
        if (loggedIn) {
            loggedIn = false;
            clearSessionInfo();
            WyMqttService.getInstance().disconnect();
            loginTypeOne();
        } else {
            ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
        }

    }

    public static void resumePendingPayment(@NonNull Activity activity) {
        //当用户正在支付的时候。
        if (isPaying && !TextUtils.isEmpty(pendingOrderId)) {
            WyGameHandler.resumePendingPayment(activity);
        }

    }

    /**
     * This method does not check loggedIn or isPaying itself, so callers must gate it as pay does.
     */
    static void showPayDialog(Activity activity, PaymentInfo paymentInfo) {
        if (payDialog != null) {
            payDialog = null;
        }
        payDialog = PayDialogFrame.newInstance();
        payDialog.show(activity,paymentInfo, pendingOrderId);
        InitUtil.isShowFloatBall = false;
        hideFloatBall();
    }

    protected static void logout() {
        if (loggedIn) {
            loggedIn = false;
            // Unlike switchAccount, this does not reopen login. It only hides the ball and shows the
            // exit message.
            clearSessionInfo();
            WyMqttService.getInstance().disconnect();
            hideFloatBall();
            String msg = ResUtil.getResString(ResUtil.getResId("please_login_exit", "string"));
            ToastUtil.show(msg);
        }else {
            ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
        }

    }

    /**
     * Unlike login, this and loginTypeThree do not check sInitSuccess.
     */
    public static void loginTypeTwo() {
        startLogin("2");
    }

    public static void loginTypeThree() {
        startLogin("3");
    }

    /**
     * Does nothing until createFloatBall has run after a successful login, and nothing when the
     * ball is disabled in GameConfig.
     */
    public static void showFloatBall() {
        if (!GameConfig.floatBallDisabled) {
            if (floatBall != null) {
                floatBall.setVisible(true);
            }

        }
    }

    public static void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisible(false);
        }

    }

    /**
     * After this, the next createFloatBall call takes the FloatBall.getInstance().init() path
     * again.
     */
    public static void destroyFloatBall() {
        if (floatBall != null) {
            floatBall.destroy();
            floatBall = null;
        }

    }

    /**
     * hideTestEnv clears the reference, so a later call fetches the instance again.
     */
    public static void showTestEnv() {
        if (testEnvBall == null) {
            testEnvBall = TestEnvBall.getInstance().show();
        } else {
            testEnvBall.show();
        }

    }

    public static void hideTestEnv() {
        if (testEnvBall != null) {
            testEnvBall.hide();
            testEnvBall = null;
        }

    }

    /**
     * uid is filled in again by the next successful login in LoginCallback.
     */
    private static void clearSessionInfo() {
        GameConfig.sessionKey = "";
        GameConfig.sessionToken = "";
        GameConfig.uid = "";
    }

    private static void loginTypeOne() {
        startLogin("1");
    }

    /**
     * Runs on every login success. The first time it obtains and initialises the instance, and
     * later calls re-initialise the existing one. It does nothing when the ball is disabled in
     * GameConfig.
     */
    static void createFloatBall() {
        if (!GameConfig.floatBallDisabled) {
            if (floatBall == null) {
                floatBall = FloatBall.getInstance().init();
            } else {
                floatBall.init();
            }

        }
    }
}
