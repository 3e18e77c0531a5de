/*
 * Reads the download address from the intent, stores it on the given DownloadService and asks that
 * service to start the download.
 */
package com.lorlenix.wygamesdk.download;

import android.content.Intent;

import com.lorlenix.wygamesdk.utils.ResUtil;

class DownloadRunnable implements Runnable
{
    final DownloadService service;
    final Intent intent;

    DownloadRunnable(DownloadService service, Intent intent)
    {
        this.service = service;
        this.intent = intent;
    }

    public void run()
    {
        // The extra's key is looked up from a string resource by name, so sender and receiver must
        // use that same resource.
        service.downloadUrl = intent.getStringExtra(ResUtil.getResString(ResUtil.getResId("key_download_url", "string")));

        service.startDownload();
    }
}
