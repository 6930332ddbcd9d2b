package com.obderen.mvp.Impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.obderen.utils.BytesUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's one connection to a Bluetooth (SPP) receipt printer. The settings screen
 * (BluetoothService) and the print screens (BasePrintActivity.connectDevice) both connect through
 * it, so a printer that takes a single connection is opened once and reused for every ticket;
 * the connection's stream is also the one BytesUtil's statement methods write to. Connecting and
 * printing run one job at a time on its own thread, in the order asked.
 */
public class PrintDataService {

    private static final String TAG = "PrintDataService";
    /** Serial Port Profile, the service of Bluetooth receipt printers. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothSocket socket;
    private static String address;

    private static final ExecutorService PRINT_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bluetooth-print");
            t.setDaemon(true);
            return t;
        }
    });

    /** Runs a connect-and-print job on the printer thread, after the jobs asked before it. */
    public static void execute(Runnable job) {
        PRINT_THREAD.execute(job);
    }

    /**
     * Returns a connected socket to the device: the open one when it is to the same device,
     * otherwise a new RFCOMM connection (the previous one is closed). Blocks while connecting.
     */
    public static synchronized BluetoothSocket connect(BluetoothDevice device) throws IOException {
        if (device == null || device.getAddress() == null) {
            throw new IOException("no printer chosen");
        }
        if (socket != null && socket.isConnected() && device.getAddress().equals(address)) {
            return socket;
        }
        disconnect();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("no Bluetooth on this device");
        }
        // A device read back from the saved JSON has only its address; the adapter gives the
        // full object for it.
        BluetoothDevice remote = adapter.getRemoteDevice(device.getAddress());
        try {
            adapter.cancelDiscovery();
        } catch (SecurityException e) {
            Log.w(TAG, e);
        }
        BluetoothSocket s;
        try {
            s = remote.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
        } catch (SecurityException e) {
            throw new IOException("Bluetooth permission missing", e);
        }
        socket = s;
        address = device.getAddress();
        BytesUtil.setOutputStream(s.getOutputStream());
        return s;
    }

    public static synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** Address of the connected printer, or null. */
    public static synchronized String connectedAddress() {
        return isConnected() ? address : null;
    }

    /** Writes bytes to the socket's printer and flushes; on failure the connection is dropped. */
    public static void send(BluetoothSocket target, byte[] data) throws IOException {
        synchronized (target) {
            try {
                target.getOutputStream().write(data);
                target.getOutputStream().flush();
            } catch (IOException e) {
                synchronized (PrintDataService.class) {
                    if (target == socket) {
                        disconnect();
                    }
                }
                throw e;
            }
        }
    }

    /** Closes the printer connection, if any. */
    public static synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        socket = null;
        address = null;
        BytesUtil.setOutputStream(null);
    }
}
