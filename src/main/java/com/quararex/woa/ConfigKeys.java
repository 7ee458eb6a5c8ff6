/*
 * Holds string values as static fields: each codeN field holds the decimal text of its own number,
 * and three more fields hold fixed labels. The class has no methods that read or write them.
 */
package com.quararex.woa;

/**
 * Code values and fixed labels.
 */
public final class ConfigKeys {

	private static String code1="1";

	private static String code2="2";

	/**
	 * Public fields are static and not final, so an assignment such as ConfigKeys.code3 = "x" from
	 * anywhere changes the value every later reader in the process sees.
	 */
	public static String code3="3";

	public static String code4="4";

	public static String code5="5";

	private static String code6="6";

	/**
	 * code9b and code9 both hold "9", so a comparison by value cannot tell which field a string
	 * came from.
	 */
	private static String code9b="9";

	public static String code8="8";

	public static String code9="9";

	public static String code10="10";

	public static String code11="11";

	public static String code12="12";

	private static String code13="13";

	private static String code14="14";

	public static String code15="15";

	public static String code16="16";

	public static String code17="17";

	public static String code18="18";

	public static String code19="19";

	public static String code20="20";

	public static String code21="21";

	public static String code22="22";

	private static String code23="23";

	private static String code24="24";

	/**
	 * Declared out of numeric order, but its value still matches its name: "68".
	 */
	public static String code68 = "68";

	private static String code25="25";

	private static String code26="26";

	public static String code27 = "27";
	
	public static String code28 = "28";

	public static String code29 = "29";

	public static String code30 = "30";

	public static String code31 = "31";

	public static String code32 = "32";

	public static String code33 = "33";

	public static String code34 = "34";

	private static String code35="35";

	public static String code36 = "36";

	public static String code37 = "37";

	public static String code38 = "38";

	public static String code39 = "39";

	public static String code40 = "40";

	public static String code41 = "41";

	public static String code42 = "42";

	public static String code43 = "43";

	public static String code44 = "44";

	public static String code45 = "45";

	public static String code46 = "46";

	public static String code47 = "47";

	public static String code48 = "48";

	public static String code49 = "49";

	public static String code50 = "50";

	public static String code51 = "51";

	private static String code52 = "52";

	public static String code53 = "53";

	public static String code54 = "54";

	public static String code55 = "55";

	public static String code56 = "56";

	public static String code57 = "57";

	public static String code58 = "58";

	private static String code59 = "59";

	private static String code60 = "60";

	public static String code61 = "61";
	
	public static String code66 = "66";
	
	public static String code67 = "67";

	public static String unknownLabel= "Unknown";

	public static String platformName="Android";

	/**
	 * Holds the text "header_update_timestamp" itself, not a time value, so it cannot be parsed as
	 * a number.
	 */
	public static String headerUpdateTimestampKey = "header_update_timestamp";

}
