/*
 * Serializable card layout: a global scale plus box and text style settings for the portrait,
 * name, signature, job text and contact rows.
 */
package com.quararex.ttcontact.card;

import java.io.Serializable;

public class NativeTheme implements Serializable{
	private static final long serialVersionUID = -6102783490950850851L;
	
	/**
	 * 缩放全部组件，默认为1
	 */
	public float scale = 1;
	
	public ViewProp portraitProp = new ViewProp();
	
	public TextProp nameProp = new TextProp();
	
	public TextProp signatureProp = new TextProp();
	
	public WorkProp workProp = new WorkProp();
	
	public SlotProp slotProp = new SlotProp();
}
