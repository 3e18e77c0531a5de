/*
 * An Android activity that starts the game and passes each lifecycle callback, activity result,
 * new intent and permission result on to WyGame. Each override first calls the superclass method.
 * onCreate then starts WyGame, registers the account switch listener, loads the native libraries,
 * and loads the user system. It registers this activity with GameApplication and sets
 * GameApplication as the Cocos2dx delegate. Last, it sends the "NATIVE_LOADER_FINISH" event.
 */
package com.evtaria.wy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.veltevio.BaseActivity;
import com.veltevio.jni.loader.LoaderManager;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.AccountListener;
import com.veltevio.utils.Constants;
import com.lorlenix.wygamesdk.common.WyGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

public class Game extends BaseActivity implements Constants {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // WyGame is started before the switch listener is set and before the user system loads, so
    // those later steps run with the SDK already created.
    WyGame.onCreate(this);
    WyGame.setSwitchAccountListener(AccountListener.getInstance());

    // The context comes from Cocos2dxActivity.getContext(), not from this activity.
    LoaderManager.loadSoFiles(Cocos2dxActivity.getContext());

    // If the user system fails to load, the exception is printed and swallowed, so onCreate still
    // registers the activity and sends the event.
    try {
      UserSystemManager.sharedInstance().load(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

    GameApplication.sharedApplication().setMainActivity(this);

    Cocos2dxHelper.setAppDelegate(GameApplication.sharedApplication());

    // The event is sent only after the main activity and the delegate are set, so listeners that
    // handle it find both in place.
    Cocos2dxNotificationCenter.getInstance().dispatchEvent("NATIVE_LOADER_FINISH");
  }

  @Override
  protected void onStart() {
    super.onStart();
    WyGame.onStart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    WyGame.onResume(this);
  }

  @Override
  protected  void onPause() {
    super.onPause();
    WyGame.onPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    WyGame.onStop(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    WyGame.onRestart(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    WyGame.onDestroy(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    WyGame.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WyGame.onNewIntent(this, intent);
  }


  protected static final int REQUEST_CODE_PERMISSIONS = 1000;

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Every request code is forwarded without filtering, including codes this activity did not
    // issue.
    WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
