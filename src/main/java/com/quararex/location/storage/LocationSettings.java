package com.quararex.location.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.location.util.DeviceInfo;

public final class LocationSettings {
	private Context context;
	private boolean cdmaEnabled;
	private boolean systemEnabled;
	private int startTime;
	private int endTime;
	private long interval;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private static LocationSettings instance = null;
	private String appName = "";
	public String channel;
	public String appKey;
	public String appSecret;

	private LocationSettings(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences("Location", Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
		this.editor.commit();
		this.systemEnabled = this.prefs.getBoolean("PRE_5", true); //全局开关 默认值 true
		this.cdmaEnabled = this.prefs.getBoolean("PRE_1", true); //cell开关 默认值 true
		this.interval = this.prefs.getLong("PRE_2", 1800*1000L); //时间间隔 默认值 30min
		this.startTime = this.prefs.getInt("PRE_3", 7); //start time 默认值 7:00am
		this.endTime = this.prefs.getInt("PRE_4", 22); //end time 默认值 10:00pm
	}

	public static synchronized LocationSettings getInstance(Context context) {
		if (instance == null) {
			instance = new LocationSettings(context);
		}

		return instance;
	}

	public final void setStartTime(int start) {
		this.startTime = start;
		this.editor.putInt("PRE_3", start).commit();
	}

	public final void setInterval(long time) {
		this.interval = time;
		this.editor.putLong("PRE_2", time).commit();
	}

	public final void setAppName(String name) {
		this.appName = name;
	}

	public final void setCdmaEnabled(boolean enabled) {
		this.cdmaEnabled = enabled;
		this.editor.putBoolean("PRE_1", enabled).commit();
	}

	public final boolean isCdmaEnabled() {
		return this.cdmaEnabled;
	}

	public final void setEndTime(int end) {
		this.endTime = end;
		this.editor.putInt("PRE_4", end).commit();
	}

	public final void setSystemEnabled(boolean enabled) {
		this.systemEnabled = enabled;
		this.editor.putBoolean("PRE_5", enabled).commit();
	}

	public final boolean isSystemEnabled() {
		return this.systemEnabled;
	}

	public final long getInterval() {
		return this.interval;
	}

	public final String getAppName() {
		return this.appName;
	}

	public final boolean isInTimeWindow() {
		int time = Integer.valueOf(DeviceInfo.getCurrentHour()).intValue();
		String debugMessage = "current :" + time + " start :" + this.startTime;
		debugMessage = debugMessage + "end :" + this.endTime;
		boolean in = time >= this.startTime && time <= this.endTime && this.startTime != this.endTime;
		return in;
	}

	public final void saveAppInfo() {
		try{
			if(this.context != null){
				SharedPreferences prefs = this.context.getSharedPreferences("Location", Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = prefs.edit();
				
				editor.putString("location_app_name", this.appName);
				editor.putString("location_app_key", this.appKey);
				editor.putString("location_app_secret", this.appSecret);
				editor.putString("location_app_channel", this.channel);
				
				editor.putBoolean("location_app_state", true);
				
				editor.commit();
			}
		}catch(Exception e){
			
		}
	}
	
	public final void clearPrefs(){
		if(this.context != null){
			this.context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
