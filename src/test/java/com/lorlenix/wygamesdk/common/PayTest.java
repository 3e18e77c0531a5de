/*
 * Drives the demo activity through the SDK's payment, exit, role-report and ad-event paths, and
 * checks both what the player sees and what reaches the test server. Each test starts the demo
 * with startDemo, usually logs in as "ann", then acts through taps or direct WyGame calls and
 * waits for asynchronous results with waitFor. Payment state is read from the static fields
 * WyGameHandler.isPaying and pendingOrderId. These are set while billing runs, and a pause and
 * resume of the activity is what makes the SDK check the order and end the payment.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.MainActivity;
import com.lorlenix.wygamesdk.SdkTestCase;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.config.GameConfig;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

public class PayTest extends SdkTestCase {
    @Test
    public void aPaymentEndsWhenTheGameComesBackUnpaidOrPaid() {
        ActivityController<MainActivity> demo = startDemo();
        MainActivity activity = demo.get();
        // Paying before login is refused with a toast.
        tap(activity, "支付");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login(activity, "ann");

        tap(activity, "支付");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The payment dialog shows the item and its price, joined by a newline.
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("1钻石\n¥0.01"));
        // Billing runs in the background, so the test polls until isPaying turns true before it
        // reads pendingOrderId and looks up the server's order.
        waitFor("billing", () -> WyGameHandler.isPaying);
        SdkServer.Order order = server.orders.get(WyGameHandler.pendingOrderId);
        assertTrue(order.paying);
        assertEquals("38451", order.order.get("item_id").getAsString());
        // While billing runs, the dialog is gone and the float ball is hidden.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, LoginTest.floatBall(activity).getVisibility());
        // A second tap during a payment is refused with a toast instead of starting another order.
        tap(activity, "支付");
        assertEquals("支付中，请稍后再试，如多次尝试后无效，请重进游戏", ShadowToast.getTextOfLatestToast());

        // Returning to the game triggers the order check. The server order is still unpaid, so the
        // payment fails with the server's message, the payment state is reset and the float ball
        // shows again.
        demo.pause().resume();
        waitForToast("支付失败");
        assertTrue(ShadowToast.showedToast("订单未支付"));
        assertFalse(WyGameHandler.isPaying);
        assertEquals("", WyGameHandler.pendingOrderId);
        assertEquals(View.VISIBLE, LoginTest.floatBall(activity).getVisibility());

        tap(activity, "支付");
        waitFor("billing", () -> WyGameHandler.isPaying);
        // Marking the server's order paid before returning makes the same check report success.
        server.orders.get(WyGameHandler.pendingOrderId).paid = true;
        demo.pause().resume();
        waitForToast("支付成功");
    }

    @Test
    public void anOrderTheServerRefusesFailsAtOnce() {
        // An order amount of "0" ends in onFail with the refusal message, without setting isPaying
        // or storing any order on the server.
        MainActivity activity = startDemo().get();
        login(activity, "ann");
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setUid(GameConfig.uid);
        paymentInfo.setOrderAmount("0");
        // A one-element array lets the anonymous callback hand its message back to this method.
        final String[] failure = {null};
        WyGame.pay(activity, paymentInfo, new com.lorlenix.wygamesdk.result.IResult<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String msg) {
                failure[0] = msg;
            }
        });
        waitFor("refusal", () -> failure[0] != null);
        assertEquals("订单金额错误", failure[0]);
        assertFalse(WyGameHandler.isPaying);
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void theExitDialogClosesTheGameOnlyOnConfirm() {
        MainActivity activity = startDemo().get();
        // The back press opens the exit confirmation, and the negative button closes it while the
        // activity keeps running.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the queued click handling before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        final boolean[] exited = {false};
        // WyGame.exit shows the same dialog, and its positive button runs the callback and
        // finishes the activity.
        WyGame.exit(activity, () -> exited[0] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleInfoGoesToTheServerOnceLoggedIn() {
        // The server config is changed before startDemo, so the SDK already sees this environment
        // when it starts.
        server.config.addProperty("environment", "test");
        MainActivity activity = startDemo().get();
        tap(activity, "提交角色信息");
        assertTrue(ShadowToast.showedToast("请先登录"));
        login(activity, "ann");

        tap(activity, "提交角色信息");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("------角色信息已提交------"));
        waitFor("role debug info", () -> GameConfig.roleDebugInfo.equals("name:RoleName; id:123456; Lev:60"));
        // The server keys roles as uid/roleId. The demo submits role 123456 at level 60, with
        // power 1000 in its extend object.
        JsonObject role = server.roles.get(GameConfig.uid + "/123456");
        assertEquals("60", role.get("level").getAsString());
        assertEquals("1000", role.getAsJsonObject("extend").get("power").getAsString());
    }

    @Test
    public void adEventsAreSentOnlyWhenLoggedIn() {
        MainActivity activity = startDemo().get();
        // This event comes before login and must not reach the server. Only the one sent after
        // login is stored, so events holds exactly one entry.
        WyGame.adView("gdt", "show", "ad-1", "12.5", "banner");
        login(activity, "ann");
        WyGame.adView("gdt", "click", "ad-2", "8", "reward");

        waitFor("ad event", () -> server.events.size() == 1);
        JsonObject event = server.events.get(0);
        // All five fields are checked as one string, in the order adView takes them: source, event
        // code, ad code, ecpm, place.
        assertEquals("gdt click ad-2 8 reward", event.get("adSource").getAsString() + " " + event.get("eventCode").getAsString() + " "
                + event.get("adCode").getAsString() + " " + event.get("ecpm").getAsString() + " " + event.get("adPlace").getAsString());
    }
}
