package com.quararex.ttcontact.dialer;

/**
 * Lazily created singleton; getInstance has no locking, so callers should use it from one thread.
 */
public class DialerJniHelper {
	private DialerJniHelper() {
		
	}
	private static DialerJniHelper instance = null;
	public static DialerJniHelper getInstance() {
		if (instance == null) {
			instance = new DialerJniHelper();
		}
		return instance;
	}
	public native int[] getMatchNumber(String number);
	public native int[] getFilterMatchNumber(String number, int[] matchNumberList);
	/**
	 * Presumably sizes native name storage for sum entries before insertName calls; freeNameMem
	 * releases it.
	 */
	public native void allocNameMem(int sum);
	public native void insertName(char[] abc, String name, int nameId);
	public native void freeNameMem();
	
	public native int getStyleLen(int style);
	public native int[] getStyle(int style);
	
	public native String getPinyin(int style);
}
