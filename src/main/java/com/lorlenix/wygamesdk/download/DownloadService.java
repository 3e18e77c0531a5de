/*
 * Downloads a file through the system DownloadManager and opens it with the package installer once
 * it has finished. onStartCommand reads the address on a new thread and calls startDownload, which
 * enqueues a request and keeps its id. A receiver registered in onCreate calls checkDownloadStatus
 * on each download-complete broadcast. That method queries the saved id and, on success, opens the
 * file and stops the service. downloadUrl, downloadManager and downloadId are shared across these
 * steps, so checkDownloadStatus relies on startDownload having run first.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.ResUtil;

import java.io.File;

public class DownloadService extends Service
{
    /**
     * The broadcast's own download id is not read; checkDownloadStatus always re-queries the id
     * saved by startDownload.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            checkDownloadStatus();
        }
    };
    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Written by the start thread before startDownload runs, and read again in checkDownloadStatus
     * to rebuild the file path.
     */
    String downloadUrl;

    final void startDownload()
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The extension is taken from the end of the address and mapped to a MIME type; an unknown
        // extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // substring keeps the leading slash, so an address ending in "/game.apk" is saved as
        // "/game.apk"; checkDownloadStatus uses the same expression so both paths name the same
        // file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        // Must be set before any completion broadcast arrives, because checkDownloadStatus queries
        // through it.
        downloadManager = (DownloadManager) ResUtil.getContext().getSystemService(DOWNLOAD_SERVICE);
        // Each call overwrites the saved id, so only the latest enqueued download is checked on
        // completion.
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only, never bound; null tells the system that binding is not supported.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Registered for the whole life of the service and removed in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Does nothing when the file is missing, so a file moved or deleted before completion is
     * handled silently.
     */
    private void openApk(File file)
    {
        if (file.exists()) {
            Intent installApk = new Intent(Intent.ACTION_VIEW);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ResUtil.getContext(), ResUtil.getContext().getPackageName() + ".fileprovider", file);
                installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
                installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            installApk.setDataAndType(uri, "application/vnd.android.package-archive");
            ResUtil.getContext().startActivity(installApk);
        }
    }

    /**
     * Statuses other than successful, including failed, leave the service running and wait for the
     * next broadcast.
     */
    final void checkDownloadStatus()
    {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // No row means the saved id is unknown to DownloadManager; the cursor is still closed
        // below.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/"));

                openApk(new File(path));
                // Stops the service only after the installer has been launched.
                stopSelf();
            }
        }
        c.close();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        // Each start command spawns its own thread, and a later command overwrites downloadUrl and
        // downloadId.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                downloadUrl = intent.getStringExtra(ResUtil.getResString(ResUtil.getResId("key_download_url", "string")));

                startDownload();
            }
        }).start();

        // If the process is killed, the system restarts the service with the same intent, which
        // enqueues the download again.
        return START_REDELIVER_INTENT;
    }
}
