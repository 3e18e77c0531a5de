/*
 * Tests the WeChat integration: building the API object from the stored app id, the sign-in
 * request sent to WeChat, and the WXEntryActivity callback, which either binds a returned code to
 * the logged-in account or stores it. It also covers sharing web pages and images. WeChat is
 * simulated by installing a package named com.tencent.mm in the shadow package manager and reading
 * the intents sent to it. Its replies are WXEntryActivity launches with wx_type, wx_err_code and
 * wx_code extras. Native graphics mode lets real bitmaps be encoded and decoded for thumbnails.
 */
package com.seltetro.xgame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.utils.SpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest extends SdkTestCase {
    /** Starts the callback activity as WeChat would; a null code makes it a share response. */
    private static WXEntryActivity answer(int errCode, String code) {
        // wx_type 1 marks an auth response and 2 a share response.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("wx_type", code == null ? 2 : 1).putExtra("wx_err_code", errCode).putExtra("wx_code", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void theApiObjectIsMadeFromTheStoredAppId() {
        // No app id is stored yet, so no API object is made.
        assertNull(WyGame.getWyApi());
        SpUtils.getInstance().putString("wxAppId", "wx-stored");
        // Storing the id in SpUtils is enough: getWyApi picks it up and GameConfig.wxAppId then
        // holds it.
        assertNotNull(WyGame.getWyApi());
        assertEquals("wx-stored", GameConfig.wxAppId);
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void aGameAsksWeChatToSignInAndTheCodeIsBoundToTheLoggedInUser() {
        server.config.addProperty("wxAppId", "wx-1");
        login(startDemo().get(), "ann");
        installWeChat();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        // With the package installed, sendReq launches WeChat with the request fields as extras.
        assertTrue(WyGame.getWyApi().sendReq(req));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("1 wx-1 snsapi_userinfo bind", toWeChat.getIntExtra("wx_type", 0) + " "
                + toWeChat.getStringExtra("wx_app_id") + " " + toWeChat.getStringExtra("wx_scope") + " "
                + toWeChat.getStringExtra("wx_state"));
        // A code returned while logged in is bound to the current account on the server, and the
        // activity finishes after the reply.
        WXEntryActivity entry = answer(0, "code-1");
        waitFor("bind", entry::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("code-1", server.accounts.get("ann").wxCode);

        SdkServer.Account bob = new SdkServer.Account();
        bob.uid = "99";
        bob.wxCode = "code-2";
        server.accounts.put("bob", bob);
        // A code already held by another account is refused.
        waitFor("refusal", answer(0, "code-2")::isFinishing);
        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast());

        // Nothing listens on localhost port 1, so the bind request fails with a network error.
        GameConfig.baseUrl = "http://localhost:1/";
        waitFor("network error", answer(0, "code-3")::isFinishing);
        assertEquals("微信绑定错误，请检查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindModeKeepsTheCodeAndAnyErrorIsUnauthorised() {
        // In bind mode the code is only saved locally, the mode resets, and no request reaches the
        // server.
        WXEntryActivity.bindMode = true;
        assertTrue(answer(0, "code-9").isFinishing());
        assertEquals("code-9", SpUtils.getInstance().getString(WXEntryActivity.wxUserInfoCodeKey));
        assertFalse(WXEntryActivity.bindMode);
        assertTrue(server.requests.isEmpty());

        // Each of these error codes finishes the activity with the same toast. The toast is reset
        // first, so a stale toast cannot pass the check.
        for (int errCode : new int[]{-4, -2, -5}) {
            ShadowToast.reset();
            assertTrue(answer(errCode, "x").isFinishing());
            assertEquals("未授权", ShadowToast.getTextOfLatestToast());
        }
        // A share response also finishes the activity.
        assertTrue(answer(0, null).isFinishing());
    }

    @Test
    public void sharingHandsTheRequestToWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Without wxAppId, sharing stops with a parameter error. With an app id but no WeChat
        // installed, it stops with a not-installed toast.
        WeChatShare.shareWebpage("http://game.example", "标题", "描述", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals("微信参数异常", ShadowToast.getTextOfLatestToast());
        GameConfig.wxAppId = "wx-1";
        WeChatShare.shareWebpage("http://game.example", "标题", "描述", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        WeChatShare.shareWebpage("http://game.example", "标题", "描述", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", page.getPackage());
        assertEquals("http://game.example 标题 描述", page.getStringExtra("wx_webpage_url") + " "
                + page.getStringExtra("wx_title") + " " + page.getStringExtra("wx_description"));
        // The thumbnail bitmap is sent encoded as bytes.
        assertTrue(page.getByteArrayExtra("wx_thumb_data").length > 0);

        // A 400x300 image gets a 200x200 thumbnail, so the image is scaled to a fixed square and
        // its aspect ratio is not kept.
        WeChatShare.shareImage("img", false, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        byte[] thumb = shadowOf(app).getNextStartedActivity().getByteArrayExtra("wx_thumb_data");
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(200, decoded.getWidth());
        assertEquals(200, decoded.getHeight());
    }
}
