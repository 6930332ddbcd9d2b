/*
 * Application entry point that sets up crash reporting, leak watching and logging, plus push
 * messaging in the push process only, and keeps a static reference to itself for global access.
 * Static toast helpers reuse one Toast and hand calls from other threads to the main looper
 * through a handler. An uncaught-exception handler shows the error before killing the process, and
 * a helper turns bytes into hex text.
 */
package com.obderen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obderen.interf.OnclickPrinter;
import com.jl.Ddi;
import com.orhanobut.logger.LogLevel;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class App extends Application implements Thread.UncaughtExceptionHandler {

    private static App mInstance;
    private static Toast mToast;

    public static Ddi ddi;
    public OnclickPrinter printer;

    private RefWatcher mRefWatcher;

    public static App get() {
        return mInstance;
    }

    public static RefWatcher getRefWatcher() {
        return mInstance.mRefWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        mInstance = (App) getApplicationContext();
        // One Toast is created here and reused by showToast, so a new message replaces the text of
        // the shown one rather than creating another.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mRefWatcher = LeakCanary.install(this);
        // Bound to the main looper so runnables posted from background threads run on the UI
        // thread.
        mUiHandler = new UIHandler(Looper.getMainLooper());
        com.orhanobut.logger.Logger.init("Appclication").logLevel(LogLevel.FULL);

        ddi = new Ddi();
        // onCreate runs once in every process of the app, so the process name decides which setup
        // applies; a null name skips all of it.
        String processName = OsUtil.getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals("com.obderen");
            if (defaultProcess) {
                com.orhanobut.logger.Logger.t("findsongtuing").d("初始化启动：" + processName);
            } else if (processName.contains(":pushcore")) {
                //极光推送SDK初始化
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
                Set<String> set = new HashSet<String>();
                set.add("1111");
                JPushInterface.setTags(this, set, null);

            } else if (processName.contains(":leakcanary")) {
            } else if (processName.contains(":vitamio")) {
            } else {
            }
        }

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate and before any class in a secondary dex file
        // is used.
        MultiDex.install(base);
        Beta.installTinker();//安装tinker
    }

    static class OsUtil {
        /**
         * Scans the running app processes for the given pid and returns that process's name, or
         * null if the list is null or has no match.
         */
        public static String getProcessName(Context cxt, int pid) {
            ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
            return null;
        }
    }

    /**
     * 自动登录
     */
    public static final void autoLogin(String toastStr) {

        // Only shows toastStr as a short toast; no login is performed here.
        showInMainThread(toastStr, Toast.LENGTH_SHORT);

    }

    /**
     * 短时间显示吐丝
     */
    public static final void showShortToast(String toastStr) {

        showInMainThread(toastStr, Toast.LENGTH_SHORT);

    }

    public static final void showShortToast(@StringRes int resId) {
        // Does nothing until onCreate has set mInstance, since the string is read from its
        // resources.
        if (mInstance != null) {
            showInMainThread(mInstance.getResources().getString(resId), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 长时间显示吐丝
     */
    public static final void showLongToast(String toastStr) {

        showInMainThread(toastStr, Toast.LENGTH_LONG);

    }

    public static final void showLongToast(@StringRes int resId) {
        if (mInstance != null) {
            showInMainThread(mInstance.getResources().getString(resId), Toast.LENGTH_LONG);
        }
    }

    /**
     * Set in onCreate; until then, toasts requested off the main thread are dropped.
     */
    private static UIHandler mUiHandler;

    private class UIHandler extends Handler {
        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private static final void showInMainThread(final String text, final int showTime) {

        // A Toast must be shown from a thread with a Looper, so calls made off the main thread are
        // posted to it instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToast(text, showTime);
        } else {
            if (mUiHandler != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(text, showTime);
                    }
                });
            }
        }

    }

    private static final void showToast(String text, int showTime) {
        // Empty or null text is skipped, as is any call made before onCreate has created the
        // shared toast.
        if (!TextUtils.isEmpty(text) && mToast != null) {
            mToast.setText(text);
            mToast.setDuration(showTime);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }

    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {

        // The toast is shown from a new thread that prepares its own Looper, since Toast.makeText
        // needs one on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();

                System.out.println(Thread.currentThread());

                Toast.makeText(getApplicationContext(), "thread=" + thread.getId() + "ex="
                        + throwable.toString(), Toast.LENGTH_LONG).show();

                Log.d("throwable", throwable.toString());

                Looper.loop();

            }
        }).start();

        // Waits three seconds so the toast can appear, then kills this process.
        SystemClock.sleep(3000L);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 字节流转十六进制字符串
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255 before formatting, and single
            // digits get a leading zero. So byte -1 gives FF, 10 gives 0A, and an empty array
            // gives an empty string.
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }
}
