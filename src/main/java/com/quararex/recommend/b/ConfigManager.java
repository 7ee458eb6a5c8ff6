package com.quararex.recommend.b;

import android.os.Build;

import com.quararex.recommend.c.a.DeviceInfo;

/**
 * Loads the SDK's device settings before the first request.
 */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();

	public static ConfigManager getInstance() {
		return instance;
	}

	public void load() {
		DeviceInfo device = DeviceInfo.getInstance();
		device.osVersion = Build.VERSION.RELEASE;
		device.deviceName = Build.MODEL;
	}
}
