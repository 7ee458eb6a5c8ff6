package com.quararex.ttcontact.dialer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Matches typed dialpad digits against the contact rows inserted with insertName. A name matches
 * when the digits spell, on the phone keys, a run of its syllables each given in full or in part
 * (so "zhang san" matches 94264726, 9426, 97 and 94267); a number matches when it holds the
 * digits. Rows are indexed by their cursor position.
 * Lazily created singleton; getInstance has no locking, so callers should use it from one thread.
 */
public class DialerJniHelper {
	private static final String KEYS = "22233344455566677778889999";
	private static final HanyuPinyinOutputFormat PINYIN = new HanyuPinyinOutputFormat();
	static {
		PINYIN.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		PINYIN.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		PINYIN.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** Per row: the name's pinyin, its syllables' key digits and their offsets in the pinyin. */
	private String[] pinyins;
	private String[][] syllableKeys;
	private int[][] syllableStarts;
	private String[] numbers;
	/** Per row, from its last match: (start, length) pairs over the pinyin, or {start, end} in the number. */
	private int[][] styles;
	private int[] styleLens;

	private DialerJniHelper() {
		
	}
	private static DialerJniHelper instance = null;
	public static DialerJniHelper getInstance() {
		if (instance == null) {
			instance = new DialerJniHelper();
		}
		return instance;
	}

	/** Rows that match the digits, in row order. */
	public int[] getMatchNumber(String number) {
		int[] all = new int[numbers.length];
		for (int i = 0; i < all.length; i++) {
			all[i] = i;
		}
		return getFilterMatchNumber(number, all);
	}

	/** The rows of matchNumberList that match the digits (a longer input only narrows a result). */
	public int[] getFilterMatchNumber(String number, int[] matchNumberList) {
		int[] found = new int[matchNumberList.length];
		int count = 0;
		for (int row : matchNumberList) {
			if (match(row, number)) {
				found[count++] = row;
			}
		}
		int[] result = new int[count];
		System.arraycopy(found, 0, result, 0, count);
		return result;
	}

	/**
	 * Sizes the storage for sum rows before the insertName calls; freeNameMem releases it.
	 */
	public void allocNameMem(int sum) {
		pinyins = new String[sum];
		syllableKeys = new String[sum][];
		syllableStarts = new int[sum][];
		numbers = new String[sum];
		styles = new int[sum][];
		styleLens = new int[sum];
	}

	/**
	 * Stores row nameId: its name (abc) and its number (name). Each Chinese character is a
	 * syllable (its first pinyin reading); each run of Latin letters and digits is one.
	 */
	public void insertName(char[] abc, String name, int nameId) {
		StringBuilder pinyin = new StringBuilder();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Integer> starts = new ArrayList<Integer>();
		boolean inWord = false;
		for (char c : abc) {
			boolean latin = c < 128 && Character.isLetterOrDigit(c);
			String syllable = null;
			if (latin) {
				syllable = String.valueOf(Character.toLowerCase(c));
			} else if (c >= 128) {
				try {
					String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN);
					if (readings != null && readings.length > 0) {
						syllable = readings[0];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// no reading: the character is skipped
				}
			}
			if (syllable != null && latin && inWord) {
				keys.set(keys.size() - 1, keys.get(keys.size() - 1) + key(syllable.charAt(0)));
				pinyin.append(syllable);
			} else if (syllable != null) {
				if (pinyin.length() > 0) {
					pinyin.append(' ');
				}
				starts.add(pinyin.length());
				pinyin.append(syllable);
				StringBuilder k = new StringBuilder();
				for (int i = 0; i < syllable.length(); i++) {
					k.append(key(syllable.charAt(i)));
				}
				keys.add(k.toString());
			}
			inWord = latin;
		}
		pinyins[nameId] = pinyin.toString();
		syllableKeys[nameId] = keys.toArray(new String[keys.size()]);
		int[] s = new int[starts.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = starts.get(i);
		}
		syllableStarts[nameId] = s;
		numbers[nameId] = name;
	}

	public void freeNameMem() {
		allocNameMem(0);
	}
	
	/** 0 when the last match of the row was in its number, else twice the number of pinyin ranges. */
	public int getStyleLen(int style) {
		return styleLens[style];
	}

	public int[] getStyle(int style) {
		return styles[style];
	}
	
	public String getPinyin(int style) {
		return pinyins[style];
	}

	private static char key(char c) {
		return c >= 'a' && c <= 'z' ? KEYS.charAt(c - 'a') : c;
	}

	/** Matches one row and keeps its highlight ranges; the name is tried before the number. */
	private boolean match(int row, String digits) {
		String[] keys = syllableKeys[row];
		int[] lengths = new int[keys.length];
		for (int first = 0; first < keys.length; first++) {
			int n = matchSyllables(keys, first, digits, 0, lengths, 0);
			if (n > 0) {
				int[] pairs = new int[2 * n];
				for (int i = 0; i < n; i++) {
					pairs[2 * i] = syllableStarts[row][first + i];
					pairs[2 * i + 1] = lengths[i];
				}
				styles[row] = pairs;
				styleLens[row] = pairs.length;
				return true;
			}
		}
		// The number's separators are skipped: the match is searched in its dialable characters,
		// and the range is given in the number as stored.
		String number = numbers[row];
		StringBuilder dialable = new StringBuilder();
		int[] at = new int[number.length()];
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (Character.isDigit(c) || c == '*' || c == '#' || c == '+') {
				at[dialable.length()] = i;
				dialable.append(c);
			}
		}
		int pos = dialable.indexOf(digits);
		if (pos < 0) {
			return false;
		}
		styles[row] = new int[] { at[pos], at[pos + digits.length() - 1] + 1 };
		styleLens[row] = 0;
		return true;
	}

	/**
	 * Consumes digits from pos with syllables from index k on, each syllable giving a non-empty
	 * prefix of its keys (the longest first). Returns how many syllables were used when all the
	 * digits are consumed, else 0; lengths[i] gets the length used of the i-th.
	 */
	private static int matchSyllables(String[] keys, int k, String digits, int pos, int[] lengths, int i) {
		if (pos == digits.length()) {
			return i;
		}
		if (k == keys.length) {
			return 0;
		}
		String key = keys[k];
		for (int len = Math.min(key.length(), digits.length() - pos); len > 0; len--) {
			if (digits.regionMatches(pos, key, 0, len)) {
				lengths[i] = len;
				int n = matchSyllables(keys, k + 1, digits, pos + len, lengths, i + 1);
				if (n > 0) {
					return n;
				}
			}
		}
		return 0;
	}
}
