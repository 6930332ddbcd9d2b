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

import java.io.File;

/**
 * Download progress is shown through a notification. The notification is built in onStartCommand,
 * so the service must be started, not just bound, before a progress message is handled. Callers
 * reach startDownload through DownloadBinder.getService().
 */
public class DownloadService extends Service {
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * msg.what value that handleMessage treats as a progress update. Any other value is ignored.
     */
    private static final int CODE_UPDATE_PROGRESS = 2;
    public static HttpHandler<File> handler;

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
     * Created when the service is constructed, which happens on the main thread. Its handleMessage
     * and posted Runnables therefore run on the main thread, where Toast and notification updates
     * are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_UPDATE_PROGRESS: {
                    // arg1 holds the percentage shown as text. The bar itself uses current and
                    // total from the bundle.
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, msg.arg1 + "%");
                    Bundle data = msg.getData();
                    // setProgressBar takes int, so the long sizes are narrowed. Values above
                    // Integer.MAX_VALUE, about 2 GB, would wrap.
                    int current = (int) data.getLong("current");
                    int total = (int) data.getLong("total");
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, total, current, false);
                    // Reusing id 0 replaces the same notification on each update instead of
                    // stacking new ones.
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
                // The target path is built only when external storage is mounted. Otherwise a
                // toast is posted.
                if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    // 获取SD卡的路径
                    String path = android.os.Environment.getExternalStorageDirectory() + "/deke.apk";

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

    public HttpHandler<File> getHandler() {
        return handler != null ? handler : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
