/*
 * Shows a red label in the top end corner of the current activity's content frame. show creates
 * and attaches the label only when this instance holds none, and hide detaches it and drops the
 * reference, so a later show builds a new one.
 */
package com.lorlenix.wygamesdk.ball.TestEnv;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;

/**
 * A red "测试环境" badge in the top corner while the SDK runs against its test environment.
 */
public class TestEnvBall {
    private TextView badge;

    public static TestEnvBall getInstance() {
        return new TestEnvBall();
    }

    public TestEnvBall show() {
        if (badge == null) {
            // WyGameHandler.currentActivity must be non-null, and the badge belongs to whichever
            // activity it holds at this moment.
            badge = new TextView(WyGameHandler.currentActivity);
            badge.setBackgroundColor(Color.rgb(211, 47, 47));
            badge.setTextColor(Color.WHITE);
            // These padding values are raw pixels, not scaled by display density.
            badge.setPadding(12, 6, 12, 6);
            badge.setText("测试环境");
            ViewGroup content = WyGameHandler.currentActivity.findViewById(android.R.id.content);
            content.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return this;
    }

    public void hide() {
        if (badge != null && badge.getParent() != null) {
            ((ViewGroup) badge.getParent()).removeView(badge);
        }
        badge = null;
    }
}
