/*
 * Stand-in for the cocos2d-x engine's notification center: dispatched events are kept in order,
 * where the native game would receive them.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxNotificationCenter {
    private static final Cocos2dxNotificationCenter INSTANCE = new Cocos2dxNotificationCenter();
    public final List<String> events = new ArrayList<>();

    public static Cocos2dxNotificationCenter getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(String event) {
        events.add(event);
    }
}
