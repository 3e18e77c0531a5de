/*
 * Connects the game's user system base class to the WyGame SDK. initSDK gives the current activity
 * to five listener singletons and calls WyGame.init. Login, logout, purchase, account switching,
 * exit and data upload return at once until InitListener reports that init has finished. The
 * static isSwitchAccount mode links logout to the next login: logout marks a game switch unless an
 * SDK switch is pending. Login then picks switchAccount, verifyInfo or a normal login and resets
 * the mode. extraAPI sends each numeric flag to exit, the buy item upload or the role upload.
 */
package com.veltevio.jni.usersystem.implement;

import com.veltevio.jni.usersystem.ProductInfo;
import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleExtend;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;

public class UserSystem extends UserSystemBase {
	public static void setIsSwitchAccout(SDKLoginType isSwitchAccout) {
		UserSystem.isSwitchAccount = isSwitchAccout;
	}

	public enum SDKLoginType {
		kLoginTypeNormal, kLoginTypeGameSwitchAccount, kLoginTypeSDKSwitchAccount
	}

	public final static String appId = "YOUR_APP_ID";
	private final static String appSecret = "YOUR_APP_SECRET";

	public final static String loginUseType = "wanka3";
	/**
	 * Static, so it is shared by every instance. It is reset in initSDK and after each login that
	 * gets through its branch without an exception.
	 */
	private static SDKLoginType isSwitchAccount = SDKLoginType.kLoginTypeNormal;

	@Override
	public void initSDK() {
		InitListener.getInstance().setCurrentActivity(mActivity);
		LoginListener.getInstance().setCurrentActivity(mActivity);
		AccountListener.getInstance().setCurrentActivity(mActivity);
		PayListener.getInstance().setCurrentActivity(mActivity);
		ExitListener.getInstance().setCurrentActivity(mActivity);
		// A new init always starts from a normal login, whatever mode a previous session left
		// behind.
		isSwitchAccount = SDKLoginType.kLoginTypeNormal;

		try {
			// A failed init is logged and not rethrown, so checkInit stays tied to InitListener's
			// state.
			WyGame.init(appId, appSecret, mActivity, InitListener.getInstance());

			LogE("usersystem init success");
		} catch (Exception e) {
			e.printStackTrace();
			LogE("usersystem init fail");
		}
	}

	public boolean checkInit() {
		return InitListener.getInstance().isInit();
	}

	@Override
	public void login() {
		if (!checkInit()) {
			return;
		}
		try {
			// The base class login runs before the SDK call chosen by the mode.
			super.login();
			if (SDKLoginType.kLoginTypeGameSwitchAccount == isSwitchAccount) {
				WyGame.switchAccount();
			} else if (SDKLoginType.kLoginTypeSDKSwitchAccount == isSwitchAccount) {
				// For an SDK switch, the login listener's verifyInfo runs instead of opening the
				// SDK login.
				LoginListener.getInstance().verifyInfo();
			} else {
				WyGame.login(mActivity, LoginListener.getInstance());
			}
			LogE("usersystem to login " + isSwitchAccount);
			// The reset is skipped if any call above throws, so the mode then carries over to the
			// next login.
			isSwitchAccount = SDKLoginType.kLoginTypeNormal;
		} catch (Exception e) {
			e.printStackTrace();
			LogE("usersystem to login fail");
		}
	}

	@Override
	public void logout() {
		if (!checkInit()) {
			return;
		}
		try {
			// Logout only records the mode and makes no SDK call. For example, Normal becomes
			// GameSwitchAccount, while a pending SDKSwitchAccount is kept.
			if (SDKLoginType.kLoginTypeSDKSwitchAccount != isSwitchAccount) {
				isSwitchAccount = SDKLoginType.kLoginTypeGameSwitchAccount;
			}

			LogE("usersystem to logout " + isSwitchAccount);
		} catch (Exception e) {
			e.printStackTrace();
			LogE("usersystem to logout fail");
		}
	}

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public UserSystemConfig.USPayType[] getSupportPayType() {
		return null;
	}

	@Override
	public void purchase(final ProductInfo pi, final UserSystemConfig.USPayType payType) {
		if (!checkInit()) {
			return;
		}
		LogE("usersystem to pay");
		try {
			PaymentInfo orderInfo = new PaymentInfo();
			// Numeric fields are turned into strings by concatenating them with "". For example,
			// zoneID 3 becomes "3".
			orderInfo.setServerId(""+pi.roleInfo.zoneID);
			orderInfo.setSubject(pi.itemInfo.productName);
			orderInfo.setSubjectId(pi.itemInfo.productID);
			orderInfo.setRoleId(pi.roleInfo.roleID);
			orderInfo.setRoleLevel(""+pi.roleInfo.roleLevel);
			orderInfo.setRoleName(pi.roleInfo.roleName);
			orderInfo.setCpBillNo(pi.itemInfo.orderID);
			orderInfo.setOrderAmount(""+pi.itemInfo.amount);
			// The uid comes from LoginListener, not from the product info.
			orderInfo.setUid(LoginListener.getInstance().getUid());
			orderInfo.setExtraInfo(pi.itemInfo.notifyParams);
			
			LogE("usersystem purchase:"+
					pi.itemInfo.notifyURL+" "+
					pi.itemInfo.productName+" "+
					pi.itemInfo.amount+" "+
					pi.itemInfo.gold+" "+
					pi.roleInfo.roleName+" "+
					pi.roleInfo.zoneID+" "+
					pi.itemInfo.notifyParams);
			
			WyGame.pay(mActivity, orderInfo, PayListener.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
			LogE("usersystem to pay fail");
		}
	}

	@Override
	public void update(String url) {
		super.update(url);
	}

	@Override
	public void switchAccount() {
		if (!checkInit()) {
			return;
		}
		LogE("usersystem to switchAccount");
		// Unlike logout, this does not change isSwitchAccount. changeAccount below does the same.
		WyGame.switchAccount();
	}

	@Override
	public void changeAccount() {
		if (!checkInit()) {
			return;
		}

		LogE("usersystem to changeAccount");
		WyGame.switchAccount();
	}

	public void exit() {
		if (!checkInit()) {
			return;
		}

		try {
			WyGame.exit(mActivity, ExitListener.getInstance());
			LogE("usersystem to exit");
		} catch (Exception e) {
			e.printStackTrace();
			LogE("usersystem to exit fail");
		}
	}
	
	public void uploadUserData(int flag, String notifyParams) {
		if (!checkInit()) {
			return;
		}

		// Only flags 100002 and 100003 upload role data. Any other flag that reaches here does
		// nothing.
		if(flag==100002||flag==100003){
			try {
				LogE("usersystem to uploadUserData:"+notifyParams);
				// Only JSONException from parsing is caught, so runtime exceptions from the calls
				// below reach the caller.
				ProductInfo.RoleInfo ri = ProductInfo.RoleInfo.parse(notifyParams);
				RoleInfo info = new RoleInfo();
				info.setUid(LoginListener.getInstance().getUid());
				info.setGameServerId(""+ri.zoneID);
				info.setRoleLev(""+ri.roleLevel);
				info.setRoleName(ri.roleName);
				info.setRoleId(ri.roleID);
				
				// An empty RoleExtend is attached to the role info.
				RoleExtend extend = new RoleExtend();
				info.setExtend(extend);

				// 角色信息上报
				WyGame.commitRoleInfo(info);

			} catch (org.json.JSONException e) {
				e.printStackTrace();
				LogE("usersystem to uploadUserData fail:"+notifyParams);
			}
		}
	}
	
	public void uploadBuyItemData(String tag) {
		if (!checkInit()) {
			return;
		}
	}
	

	@Override
	public void extraAPI(int flag, String notifyParams) {
		// extraAPI does not check init itself. The methods it calls each do their own check.
		LogE("usersystem extraAPI: flag="+flag+"msg="+notifyParams);
		
		// For example, 100009 calls exit, 100007 goes to uploadBuyItemData, and 100008 does
		// nothing. Every other flag goes to uploadUserData, which acts only for 100002 and 100003.
		if(flag==100009){
			exit();
		}else if(flag==100008) {
			// no action for this flag
		} else if(flag==100007) {
			uploadBuyItemData(notifyParams);
		} else {
			uploadUserData(flag, notifyParams);
		}
	}

}
