package com.quararex.ttcontact.utils;

import android.app.ActivityThread;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.util.HashMap;

public class JniHelper {

	private static final HanyuPinyinOutputFormat PINYIN = new HanyuPinyinOutputFormat();
	static {
		PINYIN.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		PINYIN.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		PINYIN.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** Number prefix (7-digit mobile segment, or area code with its 0) to region index. */
	private HashMap<String, Integer> prefixes = new HashMap<String, Integer>();

	/**
	 * The upper-case first letter of the character's pinyin (of a Latin letter: the letter), or
	 * ' ' for anything else, which the letter strips show as '#'.
	 */
	public char get1stPin(char str) {
		if (str < 128) {
			return Character.isLetter(str) ? Character.toUpperCase(str) : ' ';
		}
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(str, PINYIN);
			return pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : ' ';
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return ' ';
		}
	}

	/** Great-circle distance between two points, in metres. */
	public int getDistance(float lat1,float lng1,float lat2,float lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) (6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/**
	 * The region index of a number, 0 when unknown. Separators and the country code (+86, 0086)
	 * are dropped; then the longest known prefix decides: a mobile number's first 7 digits, or a
	 * landline's 4- or 3-digit area code.
	 */
	public int getNormalizedPhonePivot(String strMobile) {
		if (strMobile == null) {
			return 0;
		}
		String digits = strMobile.replaceAll("[^0-9]", "");
		if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("86") && digits.length() > 11) {
			digits = digits.substring(2);
		}
		for (int len : new int[] { 7, 4, 3 }) {
			Integer region = digits.length() >= len ? prefixes.get(digits.substring(0, len)) : null;
			if (region != null) {
				return region;
			}
		}
		return 0;
	}

	/**
	 * Reads files/mob.db, which the launcher copies from the assets: the region table into
	 * PhoneTypeLabels and the prefix table into memory. Returns the number of prefixes read. The
	 * callers hand in no Context, so the files dir is taken from the running application.
	 */
	private int init() {
		File file = ActivityThread.currentApplication().getFileStreamPath("mob.db");
		if (!file.exists()) {
			return 0;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery("SELECT _id, name, latitude, longitude FROM region ORDER BY _id", null);
			c.moveToLast();
			int size = c.getInt(0) + 1;
			String[] names = new String[size];
			float[] lats = new float[size];
			float[] lngs = new float[size];
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				int id = c.getInt(0);
				names[id] = c.getString(1);
				lats[id] = c.getFloat(2);
				lngs[id] = c.getFloat(3);
			}
			c.close();
			PhoneTypeLabels.locationNames = names;
			PhoneTypeLabels.latitudes = lats;
			PhoneTypeLabels.longitudes = lngs;
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			c = db.rawQuery("SELECT prefix, region FROM prefix", null);
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getInt(1));
			}
			c.close();
			prefixes = map;
			return map.size();
		} finally {
			db.close();
		}
	}

	private static JniHelper instance = null;

	private JniHelper() {

	}

	/**
	 * Lazily creates the single instance. Its tables are read from files/mob.db until a read
	 * finds the file (the launcher copies it there at start). The check is unsynchronized, so
	 * concurrent first calls can each create and init one.
	 */
	public static JniHelper getInstance() {
		if(instance == null) {
			instance = new JniHelper();
		}
		if (instance.prefixes.isEmpty()) {
			instance.init();
		}

		return instance;
	}
}
