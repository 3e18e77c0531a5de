/*
 * Draws a circular blue label on the content frame of WyGameHandler.currentActivity, pinned to the
 * start edge and centred vertically. Each instance holds at most one view: init builds and
 * attaches it, setVisible and setText act on it only while it exists, and destroy detaches and
 * forgets it, after which those two calls do nothing until init runs again.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;

/**
 * The SDK's float ball over the current activity: a blue round badge that can carry a short text.
 */
public class FloatBall {
    private TextView ballView;

    /**
     * Returns a fresh object on every call, so separate callers never share a ball.
     */
    public static FloatBall getInstance() {
        return new FloatBall();
    }

    /**
     * Puts a new ball on WyGameHandler.currentActivity, replacing the one this instance showed.
     */
    public FloatBall init() {
        // Clearing first keeps repeated init calls on one instance from stacking balls.
        destroy();
        // currentActivity must be non-null here, or the next line throws a NullPointerException.
        Activity activity = WyGameHandler.currentActivity;
        // 48 dp in physical pixels, truncated: at density 2.0 this is 96, at 1.5 it is 72.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(25, 118, 210));
        ballView = new TextView(activity);
        ballView.setBackground(circle);
        ballView.setGravity(Gravity.CENTER);
        ballView.setMinWidth(size);
        ballView.setMinHeight(size);
        ballView.setTextColor(Color.WHITE);
        ballView.setText("WY");
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ballView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        return this;
    }

    public void setVisible(boolean visible) {
        if (ballView != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(String text) {
        if (ballView != null) {
            ballView.setText(text);
        }
    }

    public void destroy() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
    }
}
