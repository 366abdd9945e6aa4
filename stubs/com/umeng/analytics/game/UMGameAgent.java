// Stand-in for Umeng's game analytics: events are only logged, and the online parameters,
// which the real SDK fetches from its server, are read from the JSON file that the
// system property umeng.online.config names.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";
	private static JSONObject params = new JSONObject();
	private static UmengOnlineConfigureListener listener;

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	public static void updateOnlineConfig(Context context) {
		String file = System.getProperty("umeng.online.config");
		if (file == null)
			return;
		try {
			params = new JSONObject(Files.readString(Path.of(file)));
		} catch (Exception e) {
			Log.w(TAG, "online parameters not read from " + file, e);
			return;
		}
		if (listener != null)
			listener.onDataReceived(params);
	}

	public static String getConfigParams(Context context, String key) {
		return params.optString(key, null);
	}
}
