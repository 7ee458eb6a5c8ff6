/*
 * Contact-row style adding key and value column positions and widths.
 */
package com.quararex.ttcontact.card;

public class SlotProp extends TextProp {
	private static final long serialVersionUID = 7853166174767669823L;
	public int valueAlign;
	public float keyLeft;
	public float keyWidth;
	public float valueLeft;
	public float valueWidth;
}
