/*
 * Starts the demo MainActivity and waits for its init-success toast. It checks the oaid the app
 * reports, the version text on screen, and that tapping the init button sends exactly one more
 * init request.
 */
package com.lorlenix.wygamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorlenix.wygamesdk.app.WyApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the demo app against the SDK server stand-in, prints its screen and writes
 * target/demo-app.png. The README's start command runs this.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppStartTest extends SdkTestCase {
    @Test
    public void demoAppStartsAndInitsTheSdk() throws Exception {
        MainActivity activity = startDemo().get();

        assertTrue(WyApplication.isSupportOaid());
        assertFalse(WyApplication.getOaid().isEmpty());
        // The first request the server saw must already carry the oaid, so the id was read before
        // init was sent.
        assertTrue(server.requests.get(0).contains(WyApplication.getOaid()));
        assertEquals("WanYuSdk_1.0.0", ((TextView) activity.findViewById(R.id.input_content)).getText().toString());
        showScreen(activity, "demo-app.png");
        tap(activity, "初始化");
        // Counts the requests whose path starts with /sdk/init; the start sent one, so the tap
        // must bring the count to exactly two.
        waitFor("second init", () -> server.requests.stream().filter(r -> r.startsWith("/sdk/init")).count() == 2);
    }
}
