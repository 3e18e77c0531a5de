/*
 * Keeps one panel per instance: add creates it on first use and centres it over the activity's
 * content view if it is detached. It then appends the message text and, for a closable message, a
 * close button. remove empties the panel and detaches it.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.WyGameHandler;

/**
 * A panel in the middle of the activity that lists pushed popup messages; a VIP message shows in
 * gold. A message that may be closed brings a close button.
 */
public class PopupFrameView {
    private LinearLayout panel;

    /**
     * Each call gives a new instance and a new panel, so the caller must keep the object to add to
     * or remove the same panel.
     */
    public static PopupFrameView get() {
        return new PopupFrameView();
    }

    public PopupFrameView add(Context context, int msgType, int isVip, String msg, boolean closePopup) {
        if (panel == null) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setPadding(30, 30, 30, 30);
            panel.setBackgroundColor(Color.rgb(48, 48, 48));
        }
        if (panel.getParent() == null) {
            ViewGroup parent = ((Activity) context).findViewById(android.R.id.content);
            parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        TextView text = new TextView(context);
        // Only isVip == 1 gives gold; any other value gives white.
        text.setTextColor(isVip == 1 ? Color.rgb(255, 193, 7) : Color.WHITE);
        text.setText(msg);
        panel.addView(text);
        // Each closable message adds its own button, so two such messages show two buttons.
        if (closePopup) {
            Button close = new Button(context);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through WyGameHandler.removePopup rather than this object's
                    // remove.
                    WyGameHandler.removePopup(true);
                }
            });
            panel.addView(close);
        }
        return this;
    }

    /** Takes the panel and its messages off the screen. */
    public void remove() {
        if (panel != null) {
            panel.removeAllViews();
            if (panel.getParent() != null) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
        }
    }
}
