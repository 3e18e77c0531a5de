/*
 * Keeps one strip per instance: add creates it on first use, attaches it to the top of the
 * activity's content view if it is detached, and appends a single-line scrolling text. remove
 * empties the strip and detaches it.
 */
package com.lorlenix.wygamesdk.subscribe.Marquee;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip across the top of the activity that scrolls each pushed marquee message, one line each.
 */
public class MarqueeFrameView {
    private LinearLayout strip;

    /**
     * Returns a new instance on each call, so later add or remove calls must go through the same
     * object to reach the same strip.
     */
    public static MarqueeFrameView get() {
        return new MarqueeFrameView();
    }

    public MarqueeFrameView add(Context context, String roleIdFrom, String roleLevelFrom, String serviceIdFrom, String serviceNameFrom,
                                String roleIdTo, String roleNameTo, String serviceIdTo, String serviceNameTo, boolean isInside,
                                String content, String deeplink) {
        if (strip == null) {
            strip = new LinearLayout(context);
            strip.setOrientation(LinearLayout.VERTICAL);
            strip.setBackgroundColor(Color.argb(160, 0, 0, 0));
        }
        if (strip.getParent() == null) {
            // The context must be an Activity; the strip overlays its content frame.
            ViewGroup parent = ((Activity) context).findViewById(android.R.id.content);
            parent.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        TextView line = new TextView(context);
        line.setTextColor(Color.YELLOW);
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll forever, and setSelected(true) is what starts a marquee without
        // focus.
        line.setMarqueeRepeatLimit(-1);
        line.setSelected(true);
        line.setText(content);
        strip.addView(line);
        return this;
    }

    /** Takes the strip and its messages off the screen. */
    public void remove() {
        if (strip != null) {
            strip.removeAllViews();
            // Detaching lets a later add on this instance attach the strip again.
            if (strip.getParent() != null) {
                ((ViewGroup) strip.getParent()).removeView(strip);
            }
        }
    }
}
