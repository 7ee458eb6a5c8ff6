package com.quararex.recommend.c.a;

/**
 * The device as the server is told of it; filled by ConfigManager.load.
 */
public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();
	public String osVersion = "";
	public String deviceName = "";

	public static DeviceInfo getInstance() {
		return instance;
	}
}
