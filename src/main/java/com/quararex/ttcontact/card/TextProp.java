/*
 * A box plus text styling: size, colour, optional shadow, line spacing, alignment code and
 * rotation.
 */
package com.quararex.ttcontact.card;

import java.io.Serializable;

public class TextProp extends ViewProp {
	private static final long serialVersionUID = 5366955799186112794L;

	public float fontSize;
	public int fontColor;
	public TextShadow textShadow;
	public float lineHeight;	// 只对多行文本有效
	/**
	 * 0 left, 1 right, 2 centre; sets both paint alignment and the x anchor.
	 */
	public int align;
	public float rotate;  //旋转度数
	
	public final static class TextShadow implements Serializable{
		private static final long serialVersionUID = -3385450487422954677L;
		public float shadowRadius;
		public float shadowX;
		public float shadowY;
		public int shadowColor;
	}
}
