/*
 * Downloads a file in a bound service and shows its progress in a notification. A client binds,
 * gets the service from the binder and calls startDownload. That call starts a worker thread,
 * which streams the URL into a fixed file on external storage and posts percentage messages to a
 * main-thread Handler. The Handler redraws the notification's RemoteViews. The service must also
 * have been started, because initNotification runs only in onStartCommand. Until then the
 * notification fields are unset when progress arrives.
 */
package com.obderen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obderen.R;
import com.lidroid.xutils.http.HttpHandler;

import com.obderen.api.ApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * This is the message `what` value that handleMessage matches for progress updates.
     */
    private static final int CODE_UPDATE_PROGRESS = 2;
    public static HttpHandler<File> handler;

    /**
     * Hands bound clients the service instance so they can call startDownload directly within the
     * same process.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Rebuilds the notification on every start command. Each new start therefore resets the
        // view before any download reports progress.
        initNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.contentView = new RemoteViews(getPackageName(), R.layout.layout_download_progress);
        mNotification.tickerText = "开始下载";
        mNotification.icon = R.mipmap.ic_launcher;
    }

    /**
     * Created on the thread that constructs the service, which is the main thread, so notification
     * updates and toasts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_UPDATE_PROGRESS: {
                    // arg1 carries the whole percentage computed in download.
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, msg.arg1 + "%");
                    Bundle data = msg.getData();
                    // Both values travel as longs in the bundle and are narrowed to int here for
                    // setProgressBar, which takes the maximum first and then the current value.
                    int current = (int) data.getLong("current");
                    int total = (int) data.getLong("total");
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, total, current, false);
                    // Notification id 0 is reused on each update, so the one notification is
                    // replaced rather than stacked.
                    mNotificationManager.notify(0, mNotification);
                    break;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startDownload(final String downloadUrl) {
        new Thread() {
            @Override
            public void run() {
                // Downloads only when external storage is mounted. Otherwise the user sees a toast
                // and nothing is written.
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    // 获取SD卡的路径
                    String path = android.os.Environment.getExternalStorageDirectory() + "/deke.apk";
                    download(downloadUrl, path);
                } else {
                    // Toast 只能在主线程中显示
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DownloadService.this, "找不到sdcard", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /** Fetches url into path, reporting the percentage to the notification as it goes. */
    private void download(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiManager.redirect(url)).openConnection();
            long total = connection.getContentLength();
            long current = 0;
            int shown = -1;
            // Try-with-resources closes both streams whether the copy finishes or throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read signals end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    // The product is computed in long to avoid overflow. For example, 50000 of
                    // 200000 bytes gives 25. When the length is unknown (getContentLength returns
                    // -1), the percentage stays 0.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    // Sends a message only when the percentage changes. That limits updates to
                    // about 101 instead of one per chunk.
                    if (percent != shown) {
                        shown = percent;
                        Message message = mHandler.obtainMessage(CODE_UPDATE_PROGRESS, percent, 0);
                        Bundle data = new Bundle();
                        data.putLong("current", current);
                        data.putLong("total", total);
                        message.setData(data);
                        mHandler.sendMessage(message);
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O failure, from connecting through writing, is reported as a toast posted to
            // the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
