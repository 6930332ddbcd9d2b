package com.obderen.bluetoothprint;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.activity.BaseLakalPrinterActivity;
import com.obderen.mvp.Impl.PrintDataService;

import java.io.IOException;
import java.util.List;

/**
 * Base of the screens that print a receipt on a Bluetooth printer (and, on Lakala terminals, get
 * the device service). connectDevice(device, task, name) connects to the printer off the main
 * thread and hands the open socket to onConnected(socket, task). It needs no started screen: it
 * also works on an instance made with new (the take-out auto-print does that), since it uses only
 * the shared printer connection of PrintDataService and the App's toasts.
 */
public abstract class BasePrintActivity extends BaseActivity {

    private static final String TAG = "BasePrintActivity";

    private boolean lklBound;
    private final ServiceConnection lklConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AidlDeviceService serviceManager = AidlDeviceService.Stub.asInterface(service);
            if (serviceManager != null) {
                onDeviceConnected(serviceManager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** Called on the printer thread with a connected socket, for the task given to connectDevice. */
    public abstract void onConnected(BluetoothSocket socket, int taskType);

    /** Id of a TextView that shows the printer connected, or 0 for none. */
    public abstract int getTextviewId();

    /** The Lakala device service, once bound (only on terminals that have it). */
    public abstract void onDeviceConnected(AidlDeviceService serviceManager);

    /**
     * Connects to the printer device (the saved one) and calls onConnected(socket, taskType).
     * Returns at once; a failure shows a toast and onConnected is not called.
     */
    public void connectDevice(final BluetoothDevice device, final int taskType, final String name) {
        if (device == null) {
            App.showShortToast("蓝牙连接异常，请重新连接");
            return;
        }
        PrintDataService.execute(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket;
                try {
                    socket = PrintDataService.connect(device);
                } catch (IOException e) {
                    Log.w(TAG, "connect " + name, e);
                    App.showShortToast("蓝牙打印机连接失败，请检查打印机");
                    return;
                }
                showConnected(device);
                onConnected(socket, taskType);
            }
        });
    }

    private void showConnected(final BluetoothDevice device) {
        final int id = getTextviewId();
        if (id == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                View view = getWindow() == null ? null : findViewById(id);
                if (view instanceof TextView) {
                    ((TextView) view).setText(device.getAddress() + "（已连接）");
                }
            }
        });
    }

    /** Binds the Lakala device service where the terminal has exactly one. */
    @Override
    protected void onResume() {
        super.onResume();
        if (lklBound) {
            return;
        }
        Intent intent = new Intent(BaseLakalPrinterActivity.LKL_SERVICE_ACTION);
        List<ResolveInfo> services = getPackageManager().queryIntentServices(intent, 0);
        if (services != null && services.size() == 1) {
            ResolveInfo info = services.get(0);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            lklBound = bindService(intent, lklConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        if (lklBound) {
            unbindService(lklConnection);
            lklBound = false;
        }
        super.onDestroy();
    }
}
