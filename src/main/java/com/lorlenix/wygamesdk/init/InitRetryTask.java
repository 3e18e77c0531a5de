/*
 * Posted after a failed init request; it reruns init through the observer's InitUtil.
 */
package com.lorlenix.wygamesdk.init;

class InitRetryTask implements Runnable
{
    final InitResponseObserver observer;

    InitRetryTask(InitResponseObserver observer)
    {
        this.observer = observer;
    }

    public void run()
    {
        observer.initUtil.init();
    }
}
