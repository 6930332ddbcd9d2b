package com.obderen.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import com.lkl.cloudpos.aidl.AidlDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that binds the device service and hands its interface to subclasses through
 * onDeviceConnected.
 */
public abstract class BaseLakalPrinterActivity extends Activity{

    public static final String LKL_SERVICE_ACTION = "lkl_cloudpos_mid_service";


	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A null binder is ignored, so onDeviceConnected only receives a usable interface.
			if (service != null) {
				AidlDeviceService serviceManager = AidlDeviceService.Stub
						.asInterface(service);
				onDeviceConnected(serviceManager);
			}
		}
	};
	List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();
	private boolean bound;

	/**
	 * The bind runs on every resume, not just once at creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        bindService() ;
	}

    /**
     * 绑定拉卡拉设备服务
     */
    public void bindService() {
        Intent intent = new Intent();
        intent.setAction(LKL_SERVICE_ACTION);
        // Service intents must be explicit to bind on recent Android versions, so the action is
        // resolved to one component first. Without exactly one such service nothing is bound.
        Intent eintent = getExplicitIntent(this, intent);
        if (eintent != null) {
            bound = bindService(new Intent(eintent), conn, Context.BIND_AUTO_CREATE);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (bound) {
            unbindService(conn);
        }
	}

	/**
	 * Turns the implicit service intent into an explicit one if exactly one service matches.
	 */
	public Intent getExplicitIntent(Context context, Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		resolveInfos = pm.queryIntentServices(implicitIntent, 0);
		// Make sure only one match was found
		Intent explicitIntent = null;
		// Returns null unless exactly one installed service handles the action. No match, or
		// several matches, gives null.
		if (resolveInfos != null && resolveInfos.size() == 1) {
			ResolveInfo serviceInfo = resolveInfos.get(0);
			Log.d("PackageName",""+resolveInfos.size());
			// Get component info and create ComponentName
			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);
			// Create a new intent. Use the old one for extras and such reuse
			explicitIntent = new Intent(implicitIntent);
			// Set the component to be explicit
			explicitIntent.setComponent(component);
		}
		return explicitIntent;
	}
	/**
	 * 设备绑定成功，获取SDK相关接口
	 * Note: this function running on the ANDROID UI thread
	 */
	public abstract void onDeviceConnected(AidlDeviceService serviceManager);


}
