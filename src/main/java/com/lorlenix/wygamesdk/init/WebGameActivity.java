/*
 * Full-screen activity that hosts a web game in a WebView and connects it to the WyGame SDK.
 * onCreate takes the game address from the "webGameUrl" extra, or from GameConfig.webGameUrl when
 * that is empty, then sets up the WebView and loads it. Pages call JsBridge, exposed as
 * "WyGameSdk", to log in, switch account, pay and report role data. Results return by loading
 * javascript: URLs that call named functions on the page. Each lifecycle callback is forwarded to
 * the matching WyGame method, and the system bars are hidden again on every resume.
 */
package com.lorlenix.wygamesdk.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseActivity;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.role.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqCreateOrder.ReqCreateOrderBody;
import com.lorlenix.wygamesdk.bean.req.ReqSendRoleInfo.ReqSendRoleInfoBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.GsonUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.utils.ToastUtil;

public class WebGameActivity extends BaseActivity {
    /**
     * Set in onCreate before initWebView; the link filter compares each link's host against it.
     */
    String gameUrl;
    /**
     * Package-private so HideSystemUiTask can reapply the flags to this window.
     */
    Window window;
    WebView webView;
    private String userId;
    private String token;
    private boolean hideUiFlag = false;

    /**
     * On KitKat and later, immersive sticky mode lets swiped-in bars hide again by themselves.
     * Older versions lack it and use low profile, which only dims the bars. A null window is
     * ignored.
     */
    public static void hideSystemUi(Window window) {
        int hideSystemUiFlag;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideSystemUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            hideSystemUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        if (window != null)
            window.getDecorView().setSystemUiVisibility(hideSystemUiFlag);
    }

    private void showToast(String text)
    {
        ToastUtil.show(text);
    }

    // Makes a value safe to place inside a single-quoted JavaScript string literal
    private static String escapeJs(String value)
    {
        // Backslashes are escaped first; escaping quotes first would double the backslashes just
        // added. For example, it's becomes it\'s. String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Must run after setContentView, since it looks up the WebView by id.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView()
    {
        window = getWindow();
        hideSystemUi(window);

        webView = findViewById(ResUtil.getResId("web_game_view", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, so the game page finds window.WyGameSdk from its first
        // script.
        webView.addJavascriptInterface(new JsBridge(this), "WyGameSdk");

        // With no cache, every load of the game fetches its resources from the network again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Applies the same host rule as GameWebViewClient, reading this activity's gameUrl.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // only the game's own site stays here, where pages reach the WyGameSdk bridge
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost()))
                    webView.loadUrl(url);
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // true means the WebView does not navigate itself; same-host pages go through
                // loadUrl above.
                return true;
            }
        });
    }

    private void loadGameUrl()
    {
        webView.loadUrl(gameUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to WyGame without filtering on request code.
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResId("wy_activity_web_game", "layout"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The extra takes priority; an absent or empty extra falls back to the configured address.
        if (getIntent() != null)
            gameUrl = getIntent().getStringExtra("webGameUrl");
        if (TextUtils.isEmpty(gameUrl))
            gameUrl = GameConfig.webGameUrl;

        // The bridge and link filter must be installed before the first load.
        initWebView();
        loadGameUrl();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        WyGame.onDestroy(this);
        // WyGame is told first; after destroy the WebView must not be touched again.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks the page history; only when there is none does it offer the SDK's exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }

            // The bars are hidden again 500 ms after the exit flow starts.
            new Handler().postDelayed(new HideSystemUiTask(this), 500);

            WyGame.exit(this, new OnExitListener()
            {
                public void onExit()
                {
                }
            });
        }
        // Returns false, so the key is reported as not handled here.
        return false;
    }

    class JsBridge
    {
        private Context activity;

        public JsBridge(Context activity) {
            this.activity = activity;
        }

        /**
         * On success, uid and token are kept and passed to the page's wyLogin_Success_Callback. On
         * failure, the message goes to wyLogin_Fail_Callback. Each value is escaped because it
         * sits inside single quotes in the script.
         */
        @JavascriptInterface
        public void wyLogin() {
            WyGame.login(WebGameActivity.this, new IResult<LoginInfo>()
            {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    showToast("登录成功");
                    userId = loginInfo.getUid();
                    token = loginInfo.getToken();
                    String webUrl = String.format("javascript:wyLogin_Success_Callback('%s','%s')", escapeJs(loginInfo.getUid()), escapeJs(loginInfo.getToken()));
                    webView.loadUrl(webUrl);
                }

                @Override
                public void onFail(String msg)
                {
                    showToast("登录失败");

                    String webUrl = String.format("javascript:wyLogin_Fail_Callback('%s')", escapeJs(msg));

                    webView.loadUrl(webUrl);
                }
            });
        }

        @JavascriptInterface
        public void wySwitchAccount() {
            // The page gets no callback for a switch.
            WyGame.switchAccount();
        }

        /**
         * obj is JSON read into ReqCreateOrderBody. Missing order or user sections leave those
         * PaymentInfo fields unset. A null parse result still calls pay with an empty PaymentInfo.
         */
        @JavascriptInterface
        public void wyPay(String obj) {
            try {
                PaymentInfo paymentInfo = new PaymentInfo();
                ReqCreateOrderBody createOrderBody = GsonUtil.fromJson(obj, ReqCreateOrderBody.class);
                if (createOrderBody != null) {
                    if (createOrderBody.getOrder() != null) {
                        paymentInfo.setServerId(createOrderBody.getOrder().getServer());
                        paymentInfo.setSubject(createOrderBody.getOrder().getItem());
                        paymentInfo.setSubjectId(createOrderBody.getOrder().getItem_id());
                        paymentInfo.setRoleId(createOrderBody.getOrder().getRole_id());
                        paymentInfo.setRoleLevel(createOrderBody.getOrder().getRole_level());
                        paymentInfo.setRoleName(createOrderBody.getOrder().getRole_name());
                        paymentInfo.setCpBillNo(createOrderBody.getOrder().getCp_order_id());
                        paymentInfo.setOrderAmount(createOrderBody.getOrder().getAmount());
                        paymentInfo.setExtraInfo(createOrderBody.getOrder().getCp_extra_info());
                    }
                    if (createOrderBody.getUser() != null) {
                        paymentInfo.setUid(createOrderBody.getUser().getId());
                    }
                }
                // Success and failure both call wyPay_Callback, so the page can tell them apart
                // only by the message.
                WyGame.pay(WebGameActivity.this, paymentInfo, new IResult<String>()
                {
                    @Override
                    public void onSuccess(String successMsg) {
                        showToast("支付成功");
                        String webUrl = String.format("javascript:wyPay_Callback('%s')", escapeJs(successMsg));
                        webView.loadUrl(webUrl);
                    }

                    @Override
                    public void onFail(String msg)
                    {
                        showToast("支付失败");

                        String webUrl = String.format("javascript:wyPay_Callback('%s')", escapeJs(msg));
                        webView.loadUrl(webUrl);
                    }
                });
            } catch (Exception e) {
                // Any exception while building the order or calling pay is reported to the page
                // through wyPay_Callback.
                e.printStackTrace();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        // Runs on the UI thread because this bridge method is on a WebView
                        // background thread; a null message reaches the page as "null".
                        webView.loadUrl(String.format("javascript:wyPay_Callback('%s')", escapeJs(e.getMessage())));
                    }
                });
            }
        }

        /**
         * Maps the JSON role data onto RoleInfo the same way wyPay maps orders; errors are only
         * printed and the page gets no callback.
         */
        @JavascriptInterface
        public void wyCommitRoleInfo(String info) {
            try {
                RoleInfo roleInfo = new RoleInfo();
                ReqSendRoleInfoBody roleInfoBody = GsonUtil.fromJson(info, ReqSendRoleInfoBody.class);
                if (roleInfoBody != null) {
                    if (roleInfoBody.getRole() != null) {
                        roleInfo.setGameServerId(roleInfoBody.getRole().getServer());
                        roleInfo.setRoleLev(roleInfoBody.getRole().getLevel());
                        roleInfo.setRoleName(roleInfoBody.getRole().getName());
                        roleInfo.setRoleId(roleInfoBody.getRole().getId());
                    }
                    if (roleInfoBody.getUser() != null) {
                        roleInfo.setUid(roleInfoBody.getUser().getId());
                    }
                }
                WyGame.commitRoleInfo(roleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        WyGame.onPause(this);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        WyGame.onRestart(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on each resume so the game stays full screen after other screens have been
        // shown.
        hideSystemUi(window);
        WyGame.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        WyGame.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        WyGame.onStop(this);
    }
}
