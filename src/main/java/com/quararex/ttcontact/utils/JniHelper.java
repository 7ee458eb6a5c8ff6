package com.quararex.ttcontact.utils;

public class JniHelper {

	public native char get1stPin(char str);

	public native int getDistance(float lat1,float lng1,float lat2,float lng2);
	public native int getNormalizedPhonePivot(String strMobile);


	private native int init();

	private static JniHelper instance = null;

	private JniHelper() {

	}

	static {
		System.loadLibrary("jni_helper");
	}

	/**
	 * Lazily creates the single instance and runs the native init once; the null check is
	 * unsynchronized, so concurrent first calls can each create and init one.
	 */
	public static JniHelper getInstance() {
		if(instance == null) {
			instance = new JniHelper();
			instance.init();
		}

		return instance;
	}
}
