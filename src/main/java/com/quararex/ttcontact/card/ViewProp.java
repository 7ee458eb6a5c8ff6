/*
 * Serializable box of top, left, width and height in unscaled card units.
 */
package com.quararex.ttcontact.card;

import java.io.Serializable;

public class ViewProp implements Serializable{
	private static final long serialVersionUID = 7008899899609076966L;
	
	public float top;
	public float left;
	public float width;
	public float height;
}
