/*
 * Static entry points that the game calls for init, login, payment, role upload, exit and the
 * Activity lifecycle. Most calls store the game's listener in a static field and then hand off to
 * WyGameHandler. Results come back later through those fields: InitCallback reads sIResultInit,
 * loginCallBack reads sIResultLoginInfo and payCallBack reads sIResultPay. Only one listener of
 * each kind exists, so each new call replaces the previous one. The required order is init
 * success, then login, then pay, commitRoleInfo, logout or switchAccount, because WyGameHandler
 * gates these on its initialized and isLoggedIn flags. The lifecycle hooks use isForeground to
 * pause MQTT, report session timestamps and reopen an unfinished payment.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.seltetro.xgame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.EventUtils;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;

public class WyGame {
    //tencent
    public static IWXAPI iwxapi;

    /**
     * Result slots shared with WyGameHandler and InitCallback. Each holds the listener from the
     * latest call and is never cleared here.
     */
    public static IResult<String> sIResultInit;
    public static IResult<String> sIResultPay;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static OnExitListener sOnExitListener;
    public static SwitchAccountListener sSwitchAccountListener;
    //调用login的总次数
    private static int sInvokeLoginTimes = 0;
    //登录成功总次数
    public static int sLoginSuccessTimes = 0;
    /**
     * This starts true so that the first onResume does not report a return from background. onStop
     * recomputes it and onResume sets it back to true.
     */
    public static boolean isForeground = true;
    /**
     * Counts the times init has waited for the OAID across its delayed re-entries, and is reset to
     * 0 when it finally proceeds.
     */
    private static int connectTimes = 0;

    /**
     * 生命周期回调：onCreate
     *
     * @param activity 当前的Activity对象
     */
    public static void onCreate(Activity activity) {
        LogUtil.log( "onCreate: ");
    }

    /**
     * 初始化sdk
     *
     * @param activity        当前的Activity对象
     * @param iResultInitInfo 回调
     * @param appId           appId
     * @param appSecret       appSecret
     */
    public static void init(final String appId, final String appSecret, final Activity activity, final IResult<String> iResultInitInfo){
    	LogUtil.log( "init: " + activity.toString());
    	// The listener is stored before any waiting, so it is in place whichever path finally
    	// starts initialization.
    	sIResultInit = iResultInitInfo;
    	//安卓10及以上等待oaid，最多重试3次后继续初始化
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
    		if(WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid())){
    			WyGameHandler.initSdk(appId, appSecret, activity);
    		} else {
    			// Trace: on the first call connectTimes becomes 1 and a retry is scheduled, then 2
    			// and 3 schedule more retries. On the fourth call it becomes 4, which is over 3,
    			// so it resets to 0 and initializes without the OAID. That is at most three waits
    			// of 500 ms each.
    			connectTimes ++;
    			if(connectTimes > 3) {
					connectTimes = 0;
					WyGameHandler.initSdk(appId, appSecret, activity);
				} else {
					// new Handler() binds to the calling thread's Looper, so init must be called
					// on a thread that has one, normally the main thread. The Runnable re-enters
					// init with the same arguments, so the listener is stored again unchanged.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							init(appId, appSecret, activity, iResultInitInfo);
						}
					},500);
				}
			}
    	} else {
			WyGameHandler.initSdk(appId, appSecret, activity);
		}
    }

    /**
     * 拉起登录
     *
     * @param activity 当前的Activity对象
     * @param iResultLoginInfo 回调
     */
    public static void login(Activity activity, IResult<LoginInfo> iResultLoginInfo) {
    	sInvokeLoginTimes ++;
    	LogUtil.log( "login总次数: " + sInvokeLoginTimes);
        // loginCallBack reports the result through this field, so it must be set before the dialog
        // is requested.
        sIResultLoginInfo = iResultLoginInfo;
        WyGameHandler.login(activity);
    }

    /**
     * 登出并清空用户信息
     */
    public static void logout() {
        LogUtil.log( "logout");
        WyGameHandler.logout();
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        LogUtil.log( "switchAccount");
        WyGameHandler.switchAccount();
    }

    /**
     * 调用支付接口
     *
     * @param paymentInfo 参数实体类
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> iResultPaymentInfo) {
        // payCallBack reads this field, so it is set before WyGameHandler decides whether a
        // dialog can open. If the call is refused, only a toast is shown and this listener is not
        // invoked.
        sIResultPay = iResultPaymentInfo;
        WyGameHandler.pay(activity, paymentInfo);
    }

    /**
     * 显示退出游戏对话框
     *
     * @param activity        activity
     * @param onExitListener 回调
     */
    public static void exit(Activity activity, OnExitListener onExitListener) {
    	LogUtil.log( "exit");
        sOnExitListener = onExitListener;
        WyGameHandler.exit(activity);
    }

    /**
     * 提交角色信息
     *
     * @param roleInfo 参数实体类
     */
    public static void commitRoleInfo(RoleInfo roleInfo) {
    	LogUtil.log( "commitRoleInfo");
        // Requires a logged-in session, otherwise only a toast is shown. The upload result is
        // never passed back to the game.
        WyGameHandler.commitRoleInfo(roleInfo);
    }

    public static void onStart(Activity activity) {
        LogUtil.log( "onStart: ");
    }

    public static void onRestart(Activity activity) {
        LogUtil.log( "onRestart: ");
    }

    public static void onResume(Activity activity) {
        LogUtil.log( "onResume: ");
        //app从后台回到前台
        if(!isForeground){
			WyMqttService.getInstance().subUnTopic();
			//记录app回到前台的时间
			EventUtils.reportSession(String.valueOf(System.currentTimeMillis()), "");
			//更新一下前台标识
			isForeground = true;
		}
        // These run on every resume, whether or not the app was in the background.
        InitUtil.getsInstance().initOnResume(activity);
        // After 700 ms this reopens the pay dialog, but only if a payment is still marked in
        // progress with a non-empty pendingOrderId.
        WyGameHandler.resumePendingPayment(activity);
    }

    public static void onPause(Activity activity) {
        LogUtil.log( "onPause: ");

    }

    public static void onStop(Activity activity) {
        LogUtil.log( "onStop: ");
        // ResUtil.isAppForeground decides. If another Activity of the app stays visible,
        // isForeground remains true and nothing is unsubscribed or reported.
        isForeground = ResUtil.isAppForeground();
        //app到后台
        if(!isForeground) {
			WyMqttService.getInstance().unsub();
			// With true, the marquee reference is dropped, so the next showMarquee builds a new
			// view.
			WyGameHandler.removeMarquee(true);
			//记录app到后台的时间
			EventUtils.reportSession("", String.valueOf(System.currentTimeMillis()));
		}
        InitUtil.getsInstance().initOnStop();
    }

    public static void onDestroy(Activity activity) {
        LogUtil.log( "onDestroy: ");
        // The reference is nulled, so a later successful login creates a new float ball through
        // initFloatBall.
        WyGameHandler.destroyFloatBall();
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.log( "onNewIntent: ");
    }

    /**
     * @param activity    activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.log( "onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static IWXAPI getWyApi() {
        return iwxapi != null ? iwxapi : WXEntryActivity.createWxApi();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	LogUtil.log("onRequestPermissionsResult:" + "requestCode:" + requestCode);
        // Permission results go only to InitUtil, and the request code is logged first.
        InitUtil.getsInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 上报广告事件（仅在已登录时上报）
     *
     * @param adSource  广告的来源渠道
     * @param eventCode 事件标识
     * @param adCode    广告代码位
     * @param ecpm      广告单价
     * @param adPlace   广告位置
     */

    public static void adView(String adSource, String eventCode, String adCode, String ecpm, String adPlace) {
        LogUtil.log( "adView");
        // WyGameHandler drops the event without any notice while no user is logged in.
        WyGameHandler.reportEvent(adSource, eventCode, adCode, ecpm, adPlace);
    }

    public static void floatBallNotification(String pushContent) {
     	// This does nothing until a float ball exists, which is after the first successful login,
     	// or after destroyFloatBall.
     	WyGameHandler.showFloatBallMessage(pushContent);
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtil.log( "setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    public static String getWyPackageId() {
        LogUtil.log( "getWyPackageId");
        // getWyPackageId and getWyCampaignId both return GameConfig.campaignId.
        return GameConfig.campaignId;
    }

    public static String getH5GameUrl() {
        return GameConfig.h5GameUrl;
    }

    public static String getWyCampaignId() {
        LogUtil.log( "getWyCampaignId");
        return GameConfig.campaignId;
    }
}
