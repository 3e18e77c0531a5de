/*
 * Reapplies WebGameActivity's full-screen flags to the activity's stored window when run.
 */
package com.lorlenix.wygamesdk.init;

class HideSystemUiTask implements Runnable
{
    final WebGameActivity activity;

    HideSystemUiTask(WebGameActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        WebGameActivity.hideSystemUi(activity.window);
    }
}
