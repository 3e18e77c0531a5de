/*
 * Drives the WyGame SDK from a single screen: onCreate initialises it with the app id and secret,
 * and button handlers then run login, payment, role-info submission, logout and account switching.
 * The login callback stores the returned uid and token in fields, and pay and commitRoleInfo later
 * read the uid, so until a login succeeds they send null. Every lifecycle, new-intent,
 * activity-result and permission-result override calls super first and then passes the same
 * arguments to the matching WyGame method. The back button goes to WyGame.exit instead of the
 * default handling.
 */
package com.lorlenix.wygamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleExtend;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.ResUtil;

public class MainActivity extends FragmentActivity {

    /**
     * These credentials are passed to WyGame.init on every initSdk call, not only the first one.
     */
    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";

    /**
     * Only the login success callback sets this; pay and commitRoleInfo read it, and it stays null
     * until a login succeeds.
     */
    private String userId;//用户id
    private String token;//token

    private TextView statusView;

    /**
     * Can run more than once, because onCreate and the showSplash button both call it; each
     * outcome is logged and shown as a toast.
     */
    private void initSdk(){
        //初始化
        WyGame.init(appId, appSecret, this, new IResult() {
            @Override
            public void onSuccess(Object o) {
                // The success payload is cast to String and shown as the toast text.
                String s = (String)o;
                Log.i("WYSDK_LOG","初始化成功");
                showToast(s);
            }

            @Override
            public void onFail(String s) {
                Log.i("WYSDK_LOG","初始化失败");
                showToast(s);
            }
        });
    }

    public void showToast(String msg) {
        // A long toast gives time to read multi-line text such as the role summary built in
        // commitRoleInfo.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The status text is set only when ResUtil.versionName is non-empty; for example, "1.2"
        // becomes "WanYuSdk_1.2".
        statusView = findViewById(R.id.input_content);
        if (!TextUtils.isEmpty(ResUtil.versionName)) {
            statusView.setText("WanYuSdk_" + ResUtil.versionName);
        }

        // WyGame.onCreate runs before the switch-account listener is set and before initSdk.
        WyGame.onCreate(this);
        // 设置切换账号回调监听
        WyGame.setSwitchAccountListener(new SwitchAccountListener() {
            // The body is empty, so after an account switch the stored userId and token keep their
            // previous values until the next successful login.
            @Override
            public void onLogout() {        //设置切换账号回调监听，当切换账号成功后，会回调此方法
            }
        });

        //初始化
        initSdk();
    }

    /**
     * This button handler only runs initSdk again.
     */
    public void showSplash(View view) {
        initSdk();
    }

    public void login(View view) {
        // 默认方式登录
        WyGame.login(this, new IResult() {
            @Override
            public void onSuccess(Object o) {
                // The success payload is cast to LoginInfo, and its uid and token replace the
                // fields on each success; a failure leaves the earlier values in place.
                LoginInfo loginInfo = (LoginInfo) o;
                userId = loginInfo.getUid();
                token = loginInfo.getToken();
                showToast("登录成功");
            }

            @Override
            public void onFail(String s) {
                showToast("登录失败");
            }
        });
    }


    /**
     * Builds a fixed single-item order whose uid comes from the last successful login.
     */
    public void pay(View view) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setServerId("1001");
        paymentInfo.setSubject("1钻石");
        paymentInfo.setSubjectId("38451");
        paymentInfo.setRoleId("123456");//fixme 角色ID
        paymentInfo.setRoleLevel("7");//fixme 角色等级
        paymentInfo.setRoleName("RoleName");//fixme 角色名
        // The bill number is the current epoch time in milliseconds as text, so it changes with
        // each millisecond.
        paymentInfo.setCpBillNo(System.currentTimeMillis() + "");
        // The amount is sent as a decimal string, not as a numeric type.
        paymentInfo.setOrderAmount("0.01");//fixme 支付金额
        paymentInfo.setUid(userId);//fixme 登录接口返回的userId
        paymentInfo.setExtraInfo("WyGameSdkDemo");


        WyGame.pay(this, paymentInfo, new IResult() {
            @Override
            public void onSuccess(Object o) {
                showToast("支付成功");
            }

            @Override
            public void onFail(String s) {
                showToast("支付失败");
            }
        });

    }

    public void logout(View view) {
        // No callback is given, and the stored userId and token are not cleared here.
        WyGame.logout();
    }

    /**
     * Sends role data to WyGame with no result callback, then shows in a toast the values read
     * back from the same objects.
     */
    public void commitRoleInfo(View view) {

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setUid(userId);//fixme 登录接口返回的userId
        roleInfo.setGameServerId("1001");
        roleInfo.setRoleLev("60");
        roleInfo.setRoleName("RoleName");
        roleInfo.setRoleId("123456");

        RoleExtend roleExtend = new RoleExtend();//fixme 当前用户角色数据
        roleExtend.setPower("1000");//戰力
        roleExtend.setPromote("2");//轉職（轉）
        roleExtend.setPet("5");//宠物等级
        roleExtend.setHorse("1");//坐骑等级（阶）
        roleExtend.setMarried("1");//是否已婚
        roleExtend.setLiveness("2000");//活跃度

        // The extend data must be attached before the commit, because commitRoleInfo receives only
        // roleInfo.
        roleInfo.setExtend(roleExtend);

        WyGame.commitRoleInfo(roleInfo);

        StringBuilder log = new StringBuilder("");
        log.append("------角色信息已提交------\n\n");
        log.append("角色名:" + roleInfo.getRoleName() + "\n");
        log.append("角色ID:" + roleInfo.getRoleId() + "\n");
        log.append("角色等级:" + roleInfo.getRoleLev() + "\n");
        log.append("区服ID:" + roleInfo.getGameServerId() + "\n");
        log.append("战力:" + roleExtend.getPower() + "\n");
        log.append("转职:" + roleExtend.getPromote() + "\n");
        log.append("宠物等级:" + roleExtend.getPet() + "\n");
        log.append("坐骑等级:" + roleExtend.getHorse() + "\n");
        log.append("是否已婚:" + roleExtend.getMarried() + "\n");
        log.append("活跃度:" + roleExtend.getLiveness());

        showToast(log.toString());
    }

    public void switchAccount(View view) {
        // No callback is passed here; the listener registered in onCreate is the only
        // switch-account hook in this class.
        WyGame.switchAccount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WyGame.onStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        WyGame.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WyGame.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WyGame.onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity stays open unless WyGame closes it;
        // the onExit callback below does nothing.
        WyGame.exit(MainActivity.this, new OnExitListener() {
            @Override
            public void onExit() {

            }
        });
    }


}
