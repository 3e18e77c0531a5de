/*
 * Keeps the SDK's session state in static fields and performs the work that WyGame delegates. The
 * initialized flag is set by InitCallback. isLoggedIn is set by loginCallBack and cleared by
 * logout and switchAccount. isPaying and pendingOrderId are read here and set by PayDialogFrame. It also
 * holds at most one each of the float ball, test badge, marquee, popup, login dialog and pay
 * dialog. Opening the login or pay dialog hides the float ball and sets InitUtil.isShowFloatBall
 * to false, and the matching dismiss method restores both. Handlers and views are created
 * directly, so callers must be on the main thread.
 */
package com.lorlenix.wygamesdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.ball.FloatBall;
import com.lorlenix.wygamesdk.ball.TestEnv.TestEnvBall;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.PayDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.EventUtils;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RequestParamUtils;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.IoUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.view.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * WyGame 对外接口的内部实现，保存登录、支付和各悬浮视图的状态
 */
public final class WyGameHandler {
    /**
     * Package-private so that InitCallback can set it. login refuses to open a dialog until it is
     * true.
     */
    static boolean initialized = false;
	private static boolean loginFlag = false;

	/**
	 * This gates reportEvent, logout, switchAccount, pay and commitRoleInfo. It becomes true only
	 * inside loginCallBack.onSuccess.
	 */
	private static boolean isLoggedIn = false;
	public static boolean isTestMode = false;
	/**
	 * Updated by initSdk and login. It hosts the login dialog and InitCallback's test-mode alert,
	 * and it must be non-null before the test badge is shown.
	 */
	public static Activity currentActivity;
	/**
	 * Neither value is assigned in this class. pay refuses while isPaying is true, and
	 * pendingOrderId is handed to every pay dialog and checked by resumePendingPayment.
	 */
	public static boolean isPaying = false;
	public static String pendingOrderId = "";

	/**
	 * The views are held statically, so each outlives its Activity until the matching destroy,
	 * remove or hide method nulls it.
	 */
	@SuppressLint("StaticFieldLeak")
	private static FloatBall floatBall;
	@SuppressLint("StaticFieldLeak")
	private static TestEnvBall testEnv;
	@SuppressLint("StaticFieldLeak")
	private static MarqueeFrameView marqueeView;
	@SuppressLint("StaticFieldLeak")
	private static PopupFrameView popupView;
	private static LoginViewDialogFrame loginDialog;
	private static PayDialogFrame payDialog;

	/**
	 * 上报事件
	 */
	protected static void reportEvent(String adSource, String eventCode, String adCode, String ecpm, String adPlace){
		// Ad events are dropped without any notice when no user is logged in.
		if (isLoggedIn) {
			EventUtils.reportEvent(adSource, eventCode, adCode, ecpm, adPlace);
		}
	}

	/**
	 * 调用初始化方法
	 */
	protected static void initSdk(final String appId, final String appSecret, final Activity activity){
		currentActivity = activity;
		//判断是否允许初始化
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)){
			ToastUtil.showError("初始化失败，传入参数异常: " + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
			LogUtil.log( "Failed init, passed parameter exception:" + "appId is " + !TextUtils.isEmpty(appId) + "  appSecret is " + !TextUtils.isEmpty(appSecret));
			return;
		}
		//sdk -> 缓存内存
		GameConfig.appId = appId;
		SpUtils.getInstance().putString("WY_APP_ID", appId);
		GameConfig.appSecret = appSecret;
		SpUtils.getInstance().putString("WY_APP_SECRET", appSecret);
		//初始化sdk
		InitUtil.getsInstance().onCreate(activity);
		LogUtil.log("WyGameHandler", "init: startActivity");
	}

	/**
	 * 拉起登录弹窗
	 */
	protected static void login(Activity activity){
		currentActivity = activity;
		// Before init succeeds, only a toast is shown and the game's login listener is never
		// called.
		if (initialized) {
			// The game's login uses type "0", switchAccount uses "1", and "2" and "3" are opened
			// by showSecondaryLogin and showTertiaryLogin.
			showLoginDialog("0");
		} else {
			ToastUtil.showError("未初始化，请重新打开游戏");
		}
	}

	/**
	 * 以登录类型"1"拉起登录框
	 */
	private static void showPrimaryLogin(){
		showLoginDialog("1");
	}

	/**
	 * 以登录类型"2"拉起登录框
	 */
	public static void showSecondaryLogin(){
		showLoginDialog("2");
	}

	/**
	 * 以登录类型"3"拉起登录框
	 */
	public static void showTertiaryLogin(){
		showLoginDialog("3");
	}

	private static void showLoginDialog(String loginType) {
		// The static loginShowing flag prevents a second dialog. It is set before show and cleared
		// by dismissLoginDialog, and while it is set every request only shows a "login in
		// progress" toast.
		if(!LoginViewDialogFrame.loginShowing){
			LoginViewDialogFrame.loginShowing = true;
			if(loginDialog != null){
				loginDialog = null;
			}
			loginDialog = LoginViewDialogFrame.newInstance();
			loginDialog.show(currentActivity, loginType);
			// The float ball is hidden while the dialog is open, and dismissLoginDialog shows it
			// again.
			InitUtil.isShowFloatBall = false;
			hideFloatBall();
		} else {
			ToastUtil.show("正在登录中");
		}
	}

	/**
	 * 销毁登录框
	 */
	public static void dismissLoginDialog(){
		LoginViewDialogFrame.loginShowing = false;
		if(loginDialog != null){
			loginDialog.dismiss();
			loginDialog = null;
		}
		InitUtil.isShowFloatBall = true;
		showFloatBall();
	}

	/**
	 * 登出代码
	 */
	protected static void logout(){
		// Session values, MQTT and the float ball are cleared locally. No callback tells the game,
		// and the float ball is hidden rather than destroyed.
		if (isLoggedIn) {
			isLoggedIn = false;
			clearUserInfo();
			WyMqttService.getInstance().disconnect();
			hideFloatBall();
			ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_exit", "string")));
		} else {
			ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
		}
	}

	/**
	 * 清空登录状态后重新拉起登录框以切换账号
	 */
	protected static void switchAccount() {
		// This clears the same state as logout, then opens the type "1" login dialog, which hides
		// the float ball. A new login reports through loginCallBack, so the game's login listener
		// fires again.
		if (isLoggedIn) {
			isLoggedIn = false;
			clearUserInfo();
			WyMqttService.getInstance().disconnect();
			showPrimaryLogin();
		} else {
			ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
		}
	}

	private static void clearUserInfo(){
		// These are reset to empty strings, not null.
		GameConfig.sessionToken = "";
		GameConfig.sessionKey = "";
		GameConfig.uid = "";
	}

	/**
	 *  浮标代码
	 */
	private static void initFloatBall(){
		// Nothing is created when GameConfig.floatBallDisabled is true. The first login builds the
		// ball, and later logins re-run init on the existing one.
		if (!GameConfig.floatBallDisabled) {
			if(floatBall == null) {
				floatBall = FloatBall.getInstance().init();
			} else {
				floatBall.init();
			}
		}
	}

	public static void showFloatBall() {
		// showFloatBall honours floatBallDisabled but hideFloatBall does not, so hiding works
		// whenever the ball exists.
		if(!GameConfig.floatBallDisabled){
			if (floatBall != null) {
				floatBall.setVisible(true);
			}
		}
	}

	public static void hideFloatBall(){
		if (floatBall != null) {
			floatBall.setVisible(false);
		}
	}

	public static void destroyFloatBall(){
		if (floatBall != null) {
			floatBall.destroy();
			floatBall = null;
		}
	}

	public static void showFloatBallMessage(String message){
		if (floatBall != null) {
			floatBall.setText(message);
		}
	}

	public static void showTestEnv(){
		// The badge is created once and shown again on later test-environment logins. hideTestEnv
		// drops it, so the next show creates a new one.
		if(testEnv == null){
			testEnv = TestEnvBall.getInstance().show();
		} else {
			testEnv.show();
		}
	}

	public static void hideTestEnv(){
		if(testEnv != null){
			testEnv.hide();
			testEnv = null;
		}
	}

   /**
	* 支付代码
	*/
	protected static void pay(Activity activity, PaymentInfo paymentInfo){
		// Branch order matters. When isPaying is true, the "payment in progress" toast wins even
		// if the user is logged out; the login prompt appears only when neither is true.
		if (isLoggedIn && !isPaying) {
			showPayDialog(activity, paymentInfo);
		} else if(isPaying) {
			ToastUtil.show("支付中，请稍后再试，如多次尝试后无效，请重进游戏");
		} else {
			ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
		}
	}

	/**
	 * 回到前台时若仍在支付中，延迟重新拉起支付框
	 */
	public static void resumePendingPayment(final Activity activity) {
		// Both conditions are needed. The 700 ms delay runs on the calling thread's Looper, and
		// the dialog reopens with null PaymentInfo, so it depends on pendingOrderId alone.
		if (isPaying && !TextUtils.isEmpty(pendingOrderId)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showPayDialog(activity, null);
				}
			}, 700);
		}
	}

	/**
	 * 触发支付框
	 */
	private static void showPayDialog(Activity activity, PaymentInfo paymentInfo) {
		if(payDialog != null){
			payDialog = null;
		}
		// Each call builds a fresh PayDialogFrame and passes it the current pendingOrderId along
		// with the PaymentInfo.
		payDialog = PayDialogFrame.newInstance();
		payDialog.show(activity, paymentInfo, pendingOrderId);
		InitUtil.isShowFloatBall = false;
		hideFloatBall();
	}

	/**
	 * 销毁支付框
	 */
	public static void dismissPayDialog(){
		if(payDialog != null){
			payDialog.dismiss();
			payDialog = null;
		}
		InitUtil.isShowFloatBall = true;
		showFloatBall();
	}

	/**
	 * 提交角色数据
	 * @param roleInfo 角色信息
	 */
	protected static void commitRoleInfo(final RoleInfo roleInfo) {
		if (isLoggedIn) {
			// The upload is asynchronous, and its outcome never reaches the game. onError is
			// empty, so failures leave no trace.
			RetrofitUtils.getInstance().sendRoleInfo(RequestParamUtils.getInstance().toJson(roleInfo), new Observer<ResponseBody>() {

				@Override
				public void onSubscribe(Disposable disposable) {

				}

				@Override
				public void onNext(ResponseBody responseBody) {
					handleRoleResponse(responseBody);
				}

				public void handleRoleResponse(ResponseBody responseBody){
					try {
						// Any parse failure, including a null status, throws inside this try and
						// is only printed.
						ResultSendRoleInfoBody json = GsonUtil.fromJson(IoUtil.readString(responseBody), ResultSendRoleInfoBody.class);
						if(json != null){
							if(json.getStatus().equals("ok")) {
								// Only a reply of "ok" in the "test" environment records the debug
								// string, for example name "Ann", id "7" and level "30" become
								// "name:Ann; id:7; Lev:30".
								if(GameConfig.environment.equals("test")){
									GameConfig.roleDebugInfo = "name:" + roleInfo.getRoleName() + "; id:" + roleInfo.getRoleId() + "; Lev:" + roleInfo.getRoleLev();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {

				}
			});
		} else {
			ToastUtil.show(ResUtil.getResString(ResUtil.getResId("please_login_first", "string")));
		}
	}

	/**
	 * 弹窗代码
	 */
	public static void showPopup(Context context, int msgType, int isVip, String msg, boolean closePopup){
		// An empty or null message is ignored. The first message creates the popup view, and later
		// ones are added to the same view.
		if (!TextUtils.isEmpty(msg)) {
			if(popupView == null) {
				popupView = PopupFrameView.get().add(context, msgType, isVip, msg, closePopup);
			} else {
				popupView.add(context, msgType, isVip, msg, closePopup);
			}
		}
	}

	/**
	 * Without destroy, the view is removed but kept for reuse. With destroy, it is dropped, so the
	 * next showPopup goes through PopupFrameView.get() again.
	 */
	public static void removePopup(boolean destroy){
		if(popupView != null){
			popupView.remove();
			if(destroy) {
				popupView = null;
			}
		}
	}

	/**
	 * 跑马灯代码
	 */
	public static void showMarquee(Context context, String roleIdFrom, String roleLevelFrom, String serviceIdFrom, String serviceNameFrom, String roleIdTo, String roleNameTo, String serviceIdTo, String serviceNameTo, boolean isInside, String content, String deeplink) {
		// This follows the same create-once-then-add pattern as showPopup, and removeMarquee(true)
		// resets it.
		if(marqueeView == null) {
			marqueeView = MarqueeFrameView.get().add(context, roleIdFrom, roleLevelFrom, serviceIdFrom, serviceNameFrom, roleIdTo, roleNameTo, serviceIdTo, serviceNameTo, isInside, content, deeplink);
		} else {
			marqueeView.add(context, roleIdFrom, roleLevelFrom, serviceIdFrom, serviceNameFrom, roleIdTo, roleNameTo, serviceIdTo, serviceNameTo, isInside, content, deeplink);
		}
	}

	public static void removeMarquee(boolean destroy){
		if(marqueeView != null){
			marqueeView.remove();
			if(destroy) {
				marqueeView = null;
			}
		}
	}

	/**
	 * 界面隐藏时释放弹窗和跑马灯视图
	 */
	public static void release(){
		removePopup(true);
		removeMarquee(true);
	}

	protected static void exit(Activity activity){
    	CustomDialog.customDialogExitGameUtils(activity);
    }

	/**
	 * The instance handed to the init flow. Its InitCallback is the only code shown that sets
	 * initialized.
	 */
	public static ICallBack<String> initCallBack = new InitCallback();

	public static ICallBack<LoginInfo> loginCallBack = new ICallBack<LoginInfo>() {
		@Override
		public void onSuccess(LoginInfo loginInfo) {
			handleLoginSuccess(loginInfo);
		}

		public void handleLoginSuccess(LoginInfo loginInfo){
			// The steps run in a fixed order: store the uid, mark logged in, set up the float
			// ball, subscribe to MQTT, notify the game, count, then show the test badge. Because
			// isLoggedIn is set before the game is notified, the game can call pay or
			// commitRoleInfo from inside its onSuccess.
			GameConfig.uid = loginInfo.getUid();

			isLoggedIn = true;

			initFloatBall();

			if (GameConfig.mqttEnabled) {
				// The subscription uses the login's uid and token, and only when
				// GameConfig.mqttEnabled is true.
				WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
			}
			if(WyGame.sIResultLoginInfo != null){
				WyGame.sIResultLoginInfo.onSuccess(loginInfo);
			}
			WyGame.sLoginSuccessTimes ++;
			Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
			// The test badge needs both a non-null currentActivity and the "test" environment.
			if(currentActivity != null) {
				if (GameConfig.environment.equals("test")) {
					showTestEnv();
				}
			}
		}

		@Override
		public void onFail(String error) {
			// A failed login clears only the flag; GameConfig.uid and the session values keep
			// their earlier contents.
			isLoggedIn = false;

			if(WyGame.sIResultLoginInfo != null){
				WyGame.sIResultLoginInfo.onFail(error);
			}
		}
	};

	public static ICallBack<String> payCallBack = new ICallBack<String>() {
		@Override
		public void onSuccess(String result) {
			handlePaySuccess(result);
		}

		public void handlePaySuccess(String result) {
			// isPaying and pendingOrderId are not touched by either result, and the message is
			// forwarded only when a pay listener is set.
			if(WyGame.sIResultPay != null){
				WyGame.sIResultPay.onSuccess(result);
				ToastUtil.showError(result);
			}
		}

		@Override
		public void onFail(String error) {

			if(WyGame.sIResultPay != null){
				WyGame.sIResultPay.onFail(error);
			}
		}
	};
}
