/*
 * Holds fixed int arrays for widget attribute lookups. The two aliases at the bottom are the same
 * array objects as ActionBar and hidenAttrs, not copies, so an element written through one name
 * shows through the other.
 */
package com.quararex.ttcontact;

final public class StyleableIds {
	final public static int[] ActionBar = new int[]{0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007};
	
	final public static int[] android = new int[]{0x01010107};
	
	final public static int[] LinkTextView = new int[]{0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013};
	
	private static int hidenAttrs[] = 
	{     
	0x7f010000,
	0x7f010001
	};

	/** widget/CirclePageIndicator: centered, fillColor, radius, snap, strokeColor, strokeWidth. */
	final public static int[] CIRCLE_PAGE_INDICATOR = ActionBar;

	/** widget/CenterDrawableRadioButton and GroupRadioButton: index 1 is the icon. */
	final public static int[] CENTER_DRAWABLE_BUTTON = hidenAttrs;
	
}
