/*
 * Stand-in for the game framework's base activity, which is the engine's activity.
 */
package com.veltevio;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Cocos2dxActivity {
}
