/*
 * Copies a TextProp's size, colour, alignment and shadow onto a TextPaint before text is measured
 * or drawn; alignment codes other than 0, 1 and 2 leave the paint's current alignment.
 */
package com.quararex.ttcontact.card;

import android.graphics.Paint.Align;
import android.text.TextPaint;

public final class PropPainter {
	public static void applyProp(TextProp prop, TextPaint paint){
		paint.setTextSize(prop.fontSize);
		paint.setAntiAlias(true);
		
		switch (prop.align){
		case 0:
			paint.setTextAlign(Align.LEFT);
			break;
		case 1:
			paint.setTextAlign(Align.RIGHT);
			break;
		case 2:
			paint.setTextAlign(Align.CENTER);
			break;
		}
		
		paint.setColor(prop.fontColor);
		
		if (prop.textShadow != null){
			TextProp.TextShadow textShadow = prop.textShadow;
			paint.setShadowLayer(textShadow.shadowRadius, textShadow.shadowX, textShadow.shadowY, textShadow.shadowColor);
		} else {
			// The paint is reused across calls, so a missing shadow must clear any earlier one.
			paint.setShadowLayer(0, 0, 0, 0);
		}
	}
}
