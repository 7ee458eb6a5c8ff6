/*
 * Indicator styles, each with an int code; fromValue maps a code back to its constant and returns
 * null for an unknown code such as 3.
 */
package com.quararex.ttcontact.widget;

public enum IndicatorStyle {
	None(0), Triangle(1), Underline(2); 

	private int value;

	IndicatorStyle(int value) {
		this.value = value;
	}

	public static IndicatorStyle fromValue(int value) {
		for (IndicatorStyle style : IndicatorStyle.values()) {
			if (style.value == value) {
				return style;
			}
		}
		return null;
	}
}
