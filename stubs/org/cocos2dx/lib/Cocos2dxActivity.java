/*
 * Stand-in for the cocos2d-x engine's activity. No engine or renderer runs here: the screen is a
 * plain dark surface, and work for the GL thread runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout surface = new FrameLayout(this);
        surface.setBackgroundColor(Color.rgb(20, 24, 40));
        setContentView(surface);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
