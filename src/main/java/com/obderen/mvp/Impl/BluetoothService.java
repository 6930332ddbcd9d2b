/*
 * Keeps two device lists, paired and found-but-unpaired, each shown through an ArrayAdapter that
 * showDevices rebuilds in list order, so row i of a ListView is always element i of its list. The
 * receiver registered in the constructor updates the lists as searches find devices and pairings
 * finish. Once Bluetooth comes on it also relists the paired devices. Tapping a paired row
 * connects on PrintDataService's thread and saves the device; tapping a found row starts pairing.
 * The owner has to call unregisterReceiver when the screen goes away.
 */
package com.obderen.mvp.Impl;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obderen.App;
import com.obderen.utils.BytesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Bluetooth side of the print settings: switches Bluetooth on, lists the paired devices and the
 * ones a search finds in the two lists, pairs a found device when it is tapped, connects to a
 * paired device when it is tapped (RFCOMM / SPP through PrintDataService) and remembers it in the
 * preferences ("blueDevice", the Gson JSON of the BluetoothDevice that the print screens read
 * back). print(String) sends text to the connected printer.
 */
public class BluetoothService {

    /**
     * The request code of the enable prompt; the activity's onActivityResult matches on it.
     */
    public static final int REQUEST_ENABLE_BT = 11;
    /** Key of the chosen printer in the "config" preferences. */
    public static final String KEY_BLUE_DEVICE = "blueDevice";

    private final Context context;
    private final TextView connectedDevice;
    private final ListView unbondDevices;
    private final ListView bondDevices;
    private final Button searchDevices;
    private final SharedPreferences sp;
    /**
     * Null on hardware without Bluetooth; isOpen and openBluetooth check for that.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * connect finishes on a worker thread, and its results are posted here because views may only
     * change on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Rows map to these lists by index, so a list must not change without showDevices following.
     */
    private final List<BluetoothDevice> bondedList = new ArrayList<BluetoothDevice>();
    private final List<BluetoothDevice> unbondedList = new ArrayList<BluetoothDevice>();
    private final ArrayAdapter<String> bondedAdapter;
    private final ArrayAdapter<String> unbondedAdapter;
    /**
     * Prevents a second unregisterReceiver call, which would throw IllegalArgumentException.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // Only the device actions carry this extra; for the discovery and adapter-state
            // actions it is null.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action) && device != null) {
                // A search can report the same device more than once, so a device already listed
                // by address, or already paired, is skipped.
                if (bondState(device) != BluetoothDevice.BOND_BONDED && indexOf(unbondedList, device) < 0) {
                    unbondedList.add(device);
                    showDevices();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Puts back the button text and state that searchDevices changed when it started.
                if (searchDevices != null) {
                    searchDevices.setText("搜索设备");
                    searchDevices.setEnabled(true);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) && device != null) {
                // Only a finished pairing matters: the device moves from the found list to the
                // paired list, where a tap connects to it.
                if (bondState(device) == BluetoothDevice.BOND_BONDED) {
                    int i = indexOf(unbondedList, device);
                    if (i >= 0) {
                        unbondedList.remove(i);
                    }
                    if (indexOf(bondedList, device) < 0) {
                        bondedList.add(device);
                    }
                    showDevices();
                    App.showShortToast("配对成功：" + nameOf(device));
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields -1, which never equals STATE_ON.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    getConnectedDevice();
                }
            }
        }
    };

    public BluetoothService(Context context, TextView connectedDevice, ListView unbondDevices, ListView bondDevices,
                            Button searchDevices, SharedPreferences sp) {
        this.context = context;
        this.connectedDevice = connectedDevice;
        this.unbondDevices = unbondDevices;
        this.bondDevices = bondDevices;
        this.searchDevices = searchDevices;
        this.sp = sp;
        // The adapters exist even when a ListView is null, so showDevices always has something to
        // fill.
        bondedAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        unbondedAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        if (bondDevices != null) {
            bondDevices.setAdapter(bondedAdapter);
            bondDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    connect(bondedList.get(position));
                }
            });
        }
        if (unbondDevices != null) {
            unbondDevices.setAdapter(unbondedAdapter);
            unbondDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pair(unbondedList.get(position));
                }
            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the registration call takes an export flag; the exported form lets the
        // system's Bluetooth broadcasts arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
        // The saved printer is shown straight away, before Bluetooth is on or any list is filled.
        showSavedDevice();
    }

    public boolean isOpen() {
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to switch Bluetooth on; the paired devices are listed once it is on. */
    public void openBluetooth(Activity activity) {
        if (adapter == null) {
            App.showShortToast("本机没有蓝牙");
            return;
        }
        // Once the user agrees, the STATE_ON broadcast makes the receiver call getConnectedDevice.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    /** Lists the paired devices and shows the printer in use. */
    public void getConnectedDevice() {
        // Cleared first, so with Bluetooth off the paired list shows empty instead of stale
        // entries.
        bondedList.clear();
        if (isOpen()) {
            try {
                Set<BluetoothDevice> bonded = adapter.getBondedDevices();
                if (bonded != null) {
                    bondedList.addAll(bonded);
                }
            } catch (SecurityException e) {
                App.showShortToast("没有蓝牙权限");
            }
        }
        showDevices();
        showSavedDevice();
    }

    /** Starts a search; each device found that is not paired yet joins the second list. */
    public void searchDevices() {
        if (!isOpen()) {
            return;
        }
        // Results of an earlier search are dropped before the new one starts.
        unbondedList.clear();
        showDevices();
        try {
            // A search already running is cancelled so startDiscovery begins a fresh one.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            // startDiscovery returns false when the search could not start; the button text then
            // stays as it was.
            if (adapter.startDiscovery() && searchDevices != null) {
                searchDevices.setText("正在搜索...");
            }
        } catch (SecurityException e) {
            App.showShortToast("没有蓝牙权限");
        }
    }

    /**
     * Safe to call twice; it also stops a running search, which would otherwise go on after the
     * screen is gone.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        try {
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
    }

    public boolean isConnectedDevice() {
        return PrintDataService.isConnected();
    }

    /** Sends the text (GBK) to the connected printer. */
    public void print(String text) throws IOException {
        BytesUtil.write(BytesUtil.text(text));
    }

    private void pair(BluetoothDevice device) {
        try {
            // False means pairing could not start; a successful pairing arrives later as
            // ACTION_BOND_STATE_CHANGED.
            if (!device.createBond()) {
                App.showShortToast("配对失败");
            }
        } catch (SecurityException e) {
            App.showShortToast("没有蓝牙权限");
        }
    }

    /** Connects to the device off the main thread and remembers it as the printer. */
    private void connect(final BluetoothDevice device) {
        if (connectedDevice != null) {
            connectedDevice.setText("正在连接：" + nameOf(device));
        }
        // Opening the socket blocks, so it runs on PrintDataService's thread, not on the main
        // thread.
        PrintDataService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = PrintDataService.connect(device);
                    // With a null socket nothing is saved or shown, and the label keeps reading as
                    // still connecting.
                    if (socket != null) {
                        saveDevice(device);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showSavedDevice();
                                App.showShortToast("连接成功");
                            }
                        });
                    }
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectedDevice != null) {
                                connectedDevice.setText("连接失败：" + nameOf(device));
                            }
                            App.showShortToast("蓝牙打印机连接失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the device the way the print screens read it back with
     * new Gson().fromJson(json, BluetoothDevice.class): its address field (the other fields of a
     * BluetoothDevice are process-bound and are not serialisable).
     */
    private void saveDevice(BluetoothDevice device) {
        // Only the address is written, under the field name that the reading side's Gson expects.
        JsonObject json = new JsonObject();
        json.addProperty("mAddress", device.getAddress());
        // The name is kept in its own key so showSavedDevice can show it without asking the
        // Bluetooth stack.
        sp.edit().putString(KEY_BLUE_DEVICE, json.toString())
                .putString("blueDeviceName", nameOf(device)).apply();
    }

    private void showSavedDevice() {
        if (connectedDevice == null) {
            return;
        }
        String name = sp.getString("blueDeviceName", null);
        // Both keys must be present; if either is missing, the label reads as no printer chosen.
        if (sp.getString(KEY_BLUE_DEVICE, null) == null || name == null) {
            connectedDevice.setText("未选择打印机");
        } else {
            // The suffix is added only while PrintDataService reports an open connection.
            connectedDevice.setText(name + (PrintDataService.isConnected() ? "（已连接）" : ""));
        }
    }

    private void showDevices() {
        // Both adapters are rebuilt from the lists so that row positions match the indexes used by
        // the click listeners.
        bondedAdapter.clear();
        for (BluetoothDevice d : bondedList) {
            bondedAdapter.add(nameOf(d) + "\n" + d.getAddress());
        }
        bondedAdapter.notifyDataSetChanged();
        unbondedAdapter.clear();
        for (BluetoothDevice d : unbondedList) {
            unbondedAdapter.add(nameOf(d) + "\n" + d.getAddress());
        }
        unbondedAdapter.notifyDataSetChanged();
    }

    private static int indexOf(List<BluetoothDevice> list, BluetoothDevice device) {
        for (int i = 0; i < list.size(); i++) {
            // Devices are matched by address, because broadcasts deliver new BluetoothDevice
            // objects for the same device.
            if (list.get(i).getAddress().equals(device.getAddress())) {
                return i;
            }
        }
        return -1;
    }

    private static int bondState(BluetoothDevice device) {
        try {
            return device.getBondState();
        } catch (SecurityException e) {
            // Without permission a device counts as unpaired, so a device a search finds goes to
            // the found list.
            return BluetoothDevice.BOND_NONE;
        }
    }

    static String nameOf(BluetoothDevice device) {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException ignored) {
        }
        // An unnamed device, or one whose name cannot be read, is shown by its address.
        return name == null || name.isEmpty() ? device.getAddress() : name;
    }
}
