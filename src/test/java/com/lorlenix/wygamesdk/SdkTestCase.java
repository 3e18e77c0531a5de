/*
 * Base for the Robolectric tests. Before each test it records, or on later tests writes back,
 * every non-final static field of the classes in STATEFUL, then starts a new SdkServer and points
 * GameConfig.baseUrl at it. After each test it disconnects WyMqttService and stops the server. The
 * helpers drive the UI: waitFor pumps the main looper until a condition holds, signIn and tap find
 * widgets by walking view trees with views, and showScreen prints and renders what is visible.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.GameConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.seltetro.xgame.wxapi.WXEntryActivity;
import com.veltevio.jni.usersystem.implement.UserSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Each test gets the SDK's static state as it was at the start, and a new SDK server stand-in that
 * knows the demo app's id and secret.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Only these classes are reset, so static state elsewhere carries over from test to test.
     * Final statics are skipped because reflection cannot set them, so any object such a field
     * holds keeps what it gathered.
     */
    private static final Class<?>[] STATEFUL = {GameConfig.class, WyGameHandler.class, WyGame.class, InitUtil.class,
            LoginViewDialogFrame.class, WXEntryActivity.class, WyApplication.class, UserSystem.class};
    /**
     * Static, so it lasts across test instances; the first test to run fills it with the values it
     * found before changing anything.
     */
    private static Map<Field, Object> initialState;
    protected SdkServer server;

    @Before
    public void setUpSdk() throws Exception {
        // The first run records values and later runs write them back. Only references are stored,
        // so a mutable object in a field comes back as the same object, not with its old contents.
        boolean first = initialState == null;
        if (first) {
            initialState = new HashMap<>();
        }
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (first) {
                        initialState.put(field, field.get(null));
                    } else {
                        field.set(null, initialState.get(field));
                    }
                }
            }
        }
        // Each test gets a new server with the id and secret that the tests pass to init, so no
        // accounts, orders or requests carry over.
        server = new SdkServer("YOUR_APP_ID", "YOUR_APP_SECRET");
        // Set after the restore; otherwise the restored value would point at the previous test's
        // stopped server.
        GameConfig.baseUrl = server.url();
    }

    @After
    public void tearDownSdk() {
        // WyMqttService is not in STATEFUL, so its connection is ended here rather than by the
        // reset.
        WyMqttService.getInstance().disconnect();
        server.stop();
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 20 s budget on the wall clock. Each round idles the looper for 10 ms of its own clock
        // and then sleeps 10 ms of real time, so work on other threads, such as network calls, can
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is first checked after one idle step, so posted work runs even when
            // the condition already holds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(final String text) {
        // Only the latest toast's text is compared, so a matching toast is missed once a newer one
        // has replaced it.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected ActivityController<MainActivity> startDemo() {
        // setup creates, starts and resumes the demo activity, and the wait holds until its
        // init-success toast shows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForToast("初始化成功");
        return controller;
    }

    /** Fills the login dialog that shows now and taps its login button. */
    public static void signIn(String account, String pwd) {
        // Takes the most recently created dialog. It relies on the first two EditTexts in
        // view-tree order being account and password, and on the first Button being login.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText(account);
        ((EditText) fields.get(1)).setText(pwd);
        views(dialog.getWindow().getDecorView(), Button.class).get(0).performClick();
    }

    /** Taps the activity's button that shows this text. */
    protected static void tap(Activity activity, String text) {
        // Matches the text exactly and clicks the first match in depth-first order; if no button
        // matches, the test fails.
        for (View button : views(activity.getWindow().getDecorView(), Button.class)) {
            if (((Button) button).getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    protected static void login(MainActivity activity, String account) {
        tap(activity, "登录");
        signIn(account, "pw");
        waitForToast("登录成功");
    }

    /**
     * Depth-first, parent before children, so indices such as get(0) follow the layout order; a
     * matching root is included.
     */
    public static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, TextView.class)) {
            // isShown also needs every ancestor to be visible, so views inside hidden containers
            // are left out, as are empty texts.
            if (view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** Prints the activity's texts, its dialogs and the toasts, and writes the screen as a PNG. */
    public static void showScreen(Activity activity, String png) throws Exception {
        // Idles 100 ms first so posted layout work has run. A decor view of zero size would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + activity.getClass().getName() + ": " + shownTexts(activity.getWindow().getDecorView()));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Each dialog has its own window, so every one still showing is drawn on top, centred by
        // the size difference. For example, a 1080x1920 screen and an 800x400 dialog translate it
        // by (140, 760).
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                System.out.println("== dialog: " + shownTexts(dialogView));
                canvas.save();
                canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
        }
        System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws.
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
