/*
 * Gathers a device profile and uploads it. collection() starts a CollectionTask, whose worker
 * thread calls getData() to fill a Bundle with the game and player ids plus hardware, OS, display,
 * network and sensor details, then POSTs it to "devices/upload" under Dorrara's base URL and logs
 * the reply. The static helpers getUUID, getMacAddress and getIMEI read identifiers from system
 * services; getMacAddress and getIMEI return an empty string when the permission they check is
 * missing.
 */
package com.dorrara.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;

public class DataCollection{
	private static final String TAG = "DataCollection"; 
	private Activity mActivity;
	private String mAppId;
	private String mPlayerId;
	
	public DataCollection(Activity activity, String appId, String playId){
		mActivity = activity;
		mAppId = appId;
		mPlayerId = playId;
	}
	/**
	 * Nothing is sent when the app id is null; each call starts a new, independent upload.
	 */
	public void collection(){
		if(mAppId != null)
			new CollectionTask().execute();
	}

	private Bundle getData(){
		
		Bundle params = new Bundle();
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		
		params.putString("game_id", mAppId);
		params.putString("player_id", mPlayerId);
		params.putString("platform", "1");
		params.putString("imei", getIMEI(mActivity));
		params.putString("device_brand", android.os.Build.BRAND);
		params.putString("device_model", android.os.Build.MODEL);
		params.putString("device_cpu", android.os.Build.CPU_ABI);
		params.putString("device_id", getUUID(mActivity).toString());
		// Formatted as width, "X", height: a 720 by 1280 display gives "720X1280".
		params.putString("device_resolution", new StringBuilder(String.valueOf(display.getWidth())).append("X").append(display.getHeight()).toString());
		params.putString("device_system_version", android.os.Build.VERSION.RELEASE);
		params.putString("device_mac",getMacAddress(mActivity) );
		
		// check miss permission
		if (mActivity.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			params.putString("device_number", tm.getLine1Number());
		} else {
			Log.w(TAG, "app miss permission " + android.Manifest.permission.READ_PHONE_STATE);
		}
		
		// is accelerometer avaliable?
		SensorManager sensorManager = (SensorManager)mActivity.getSystemService(mActivity.SENSOR_SERVICE);
		// "1" when a default sensor of that type exists, "0" when none does.
		params.putString("accelerometer",  sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)==null?"0":"1");
		
		// is compass avaliable?
		params.putString("compass",  sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)==null?"0":"1");
		
		return params;
	}
	
	
	private class CollectionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// getData runs here on the worker thread, so its display and system-service lookups
			// happen off the UI thread.
			Bundle data = getData();
			try {
				String response = Util.openUrl(Dorrara.getBaseUrl()+"devices/upload", Util.Method.post, data);
				Util.log(TAG, response);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public static final UUID getUUID(Activity mActivity) {
		final TelephonyManager tm = (TelephonyManager) mActivity.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(
				mActivity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits are the Android ID's hash; the low 64 bits put the device id hash in
		// the upper 32 bits and OR in the SIM serial hash, which is sign-extended when widened.
		// The "" + prefixes turn a null value into the text "null", so hashCode is never called on
		// null.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid;
	}

	public static final String getMacAddress(Activity mActivity) {
		String macAddress = "";
		if (mActivity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// With permission but no connection info the result is still "", the same as the
			// no-permission case.
			macAddress = wifiInfo == null ? "" : wifiInfo.getMacAddress();
		} else {
			Log.w(TAG, "app miss permission " + android.Manifest.permission.ACCESS_WIFI_STATE);
		}
		return macAddress;
	}
	
	public static String getIMEI(Activity mActivity){
		String imeiStr = "";
		if (mActivity.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			TelephonyManager phoneMgr = (TelephonyManager)  mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
			// Stays "" when the permission is missing or the device id is null.
			if(phoneMgr.getDeviceId()!=null)
				imeiStr = phoneMgr.getDeviceId().toString();
		}else{
			Util.log("TAG", "No read phone status permission");
		}
		return imeiStr;
	}

}
