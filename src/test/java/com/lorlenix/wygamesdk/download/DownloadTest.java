/*
 * Follows an app update from the server config to the installer. A downloadUrl in the config makes
 * the demo start DownloadService, which enqueues the file with the system DownloadManager and
 * checks the request status on each download-complete broadcast. A running download starts
 * nothing, while a successful one opens the package installer through a content URI and stops the
 * service. The test plays the system's part by setting the shadow request's status and sending the
 * broadcast itself.
 */
package com.lorlenix.wygamesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorlenix.wygamesdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class DownloadTest extends SdkTestCase {
    @Test
    public void anUpdateIsDownloadedThenOpensTheInstaller() throws Exception {
        server.config.addProperty("downloadUrl", "http://cdn.example/game-2.0.apk");
        Intent start = shadowOf(startDemo().get()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals("http://cdn.example/game-2.0.apk", start.getStringExtra("wy_download_url"));

        // Robolectric only records the start intent, so the service is built and created from it
        // directly.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        // restarted after the system kills it, the service gets its intent again
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueueing happens asynchronously, so the test waits for the request count to reach one.
        waitFor("enqueued download", () -> shadowOf(downloads).getRequestCount() == 1);
        // The id from enqueue is read from the service's private downloadId field to find the
        // exact request.
        DownloadManager.Request request = shadowOf(downloads).getRequest(ReflectionHelpers.<Long>getField(service, "downloadId"));
        assertEquals("http://cdn.example/game-2.0.apk", shadowOf(request).getUri().toString());
        // The destination file name is the last path segment of the URL.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/game-2.0.apk"));

        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // The broadcast carries no download id, so the outcome depends on the request's own
        // status. A running download opens nothing and leaves the service alive.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(service).isStoppedBySelf());

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game-2.0.apk");
        apk.getParentFile().mkdirs();
        // as on a device, the public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        // The apk is created at the expected destination before success is reported.
        apk.createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The URI goes through the app's FileProvider: the provider's download root, then the
        // Download folder, then the file name.
        assertEquals("content://com.lorlenix.wygamesdk.fileprovider/download/Download/game-2.0.apk", installer.getData().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
