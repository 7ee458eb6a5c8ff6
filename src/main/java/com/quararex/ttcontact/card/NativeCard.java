/*
 * Custom view that paints a card straight onto the canvas from a NativeTheme, which gives
 * positions and styles, and a CardProperty, which gives the content. onDraw scales the canvas,
 * then draws the portrait, name, signature, job text and contact rows in that order, so later
 * items paint over earlier ones. Each text helper restyles one shared TextPaint through
 * PropPainter and reuses one Rect for text bounds. Nothing is drawn until both a theme and a card
 * property are set.
 */
package com.quararex.ttcontact.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.View;

public class NativeCard extends View {
	/**
	 * Passed to getLeft; the x of 192 used for centred slot text is half of it.
	 */
	final static int WIDTH = 384; 
	
	/**
	 * Shared statics: SRECT holds the source bounds of the portrait being drawn and is reset from
	 * that portrait on every draw, so each card uses its own portrait's bounds.
	 */
	static final Paint PAINT = new Paint();
	static final Rect SRECT = new Rect();
	static final Rect DRECT = new Rect();
	
	private NativeTheme mTheme;
	private CardProperty mCardProperty;
	private TextPaint mTextPaint;
	private Rect mRect;
	
	public NativeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NativeCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Stretches the portrait into a 100 by 100 square at the theme's portrait left and top,
	 * whatever the bitmap's size or aspect; a null bitmap draws nothing.
	 */
	private static void drawBitmap(Canvas canvas, Bitmap b, NativeTheme theme){
		if (b != null){
			ViewProp prop = theme.portraitProp;
			
			DRECT.left = (int)prop.left;
			DRECT.right = (int)prop.left + 100;
			DRECT.top = (int)prop.top;
			DRECT.bottom = (int)prop.top + 100;
			
			SRECT.set(0, 0, b.getWidth(), b.getHeight());
			canvas.drawBitmap(b, SRECT, DRECT, PAINT);
		}
	}
	
	private void drawSingleText(Canvas canvas, TextProp prop, String text){
		final TextPaint paint = mTextPaint;
		final Rect rect = mRect;
		PropPainter.applyProp(prop, paint);
		if (text != null){
			// 第一行
			text = TextUtils.ellipsize(text, paint, prop.width, TruncateAt.END).toString();
			paint.getTextBounds(text, 0, text.length(), rect);
			// rect.top is the negative offset of the text's top above the baseline, so subtracting
			// it puts the top edge at prop.top; top 30 and rect.top -18 give a baseline of 48.
			final float y = prop.top - rect.top;
			final float x = getLeft(prop, WIDTH);
			if (prop.rotate != 0){
				canvas.save();
				float quarter_x = x + (prop.width / 2);
				canvas.rotate(prop.rotate, quarter_x, y);
			}
			canvas.drawText(text, x, y, paint);
			if (prop.rotate != 0){
				canvas.restore();
			}
		}
	}
	
	/**
	 * A non-zero keyWidth gives a right-aligned key column ending at keyLeft + keyWidth beside
	 * left-aligned values at valueLeft, sharing each row's baseline; zero draws only the values,
	 * centred. Empty keys draw nothing, so with rotation the save on row 0 always precedes the
	 * restore.
	 */
	private void drawSlotText(Canvas canvas, SlotProp prop, CardProperty cardProp){
		String[] keys = cardProp.slotKeys;
		String[] values = cardProp.slotValues;
		if ((keys == null) || (keys.length == 0)){
			return;
		}
		final int slotCount = keys.length;
		if (prop.keyWidth != 0){
			// second style
			// key/value 分离
			float y = prop.top;
			final TextPaint paint = mTextPaint;
			final Rect rect = mRect;
			PropPainter.applyProp(prop, paint);
			float startY = 0;
			for(int i = 0; i < slotCount; i++){
				final String key = keys[i];
				final String value = values[i];
				String trimmedKey = TextUtils.ellipsize(key, paint, prop.keyWidth, TruncateAt.END).toString();
				paint.getTextBounds(trimmedKey, 0, trimmedKey.length(), rect);
				final float keyY = y - rect.top;
				paint.setTextAlign(Align.RIGHT);
				// startY shifts every x position left by keyLeft while the canvas is rotated.
				if(i == 0 && prop.rotate != 0){
					canvas.save();
					float quarter_x = prop.left / 2 + prop.width / 2;
					canvas.rotate(prop.rotate, quarter_x, y);
					startY = prop.keyLeft;
				}
				canvas.drawText(trimmedKey, prop.keyLeft + prop.keyWidth - startY, keyY, paint);
				String trimmedValue = TextUtils.ellipsize(value, paint, prop.valueWidth, TruncateAt.END).toString();
				paint.getTextBounds(trimmedValue, 0, trimmedValue.length(), rect);
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(trimmedValue, prop.valueLeft - startY, keyY, paint);
				y += prop.lineHeight;
			}
			if (prop.rotate != 0){
				canvas.restore();
			}
		} else {
			final TextPaint paint = mTextPaint;
			final Rect rect = mRect;
			PropPainter.applyProp(prop, paint);
			paint.setTextAlign(Align.CENTER);
			float startY = 0;
			for (int i = 0; i < slotCount; i++){
				String value = values[i];
				value = TextUtils.ellipsize(value, paint, prop.width, TruncateAt.END).toString();
				paint.getTextBounds(value, 0, value.length(), rect);
				// Only the first value sets the baseline; top 200, rect.top -20 and lineHeight 30
				// give baselines 220, 250 and 280.
				if (i == 0){
					startY = prop.top - rect.top;
				}
				canvas.drawText(value, 192, startY, paint);
				startY += prop.lineHeight;
			}
 		}
	}
	
	private void drawWorkText(Canvas canvas, WorkProp prop, CardProperty cardProp){
		// HORIZONTAL joins non-empty position, department and company with two spaces, such as
		// "Manager  Sales", into one ellipsized line; other orientations stack them.
		if (prop.orientation == WorkProp.HORIZONTAL){
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(cardProp.position)){
				sb.append(cardProp.position);
			}
			
			if (!TextUtils.isEmpty(cardProp.department)){
				if (sb.length() != 0){
					sb.append("  ");
				}
				sb.append(cardProp.department);
			}
			
			if (!TextUtils.isEmpty(cardProp.company)){
				if (sb.length() != 0){
					sb.append("  ");
				}
				sb.append(cardProp.company);
			}
			drawSingleText(canvas, prop, sb.toString());
		} else {
			final TextPaint paint = mTextPaint;
			PropPainter.applyProp(prop, paint);
			final Rect rect = mRect;
			
			final float x = getLeft(prop, WIDTH);
			
			// -1 means no line drawn yet: the first non-empty field sets the baseline from its own
			// bounds and later ones add lineHeight, so an empty position lets department take the
			// first line.
			float y = -1;
			
			if (!TextUtils.isEmpty(cardProp.position)){
				String value = TextUtils.ellipsize(cardProp.position, paint, prop.width, TruncateAt.END).toString();
				paint.getTextBounds(value, 0, value.length(), rect);
				y = prop.top - rect.top;
				canvas.drawText(value, x, y, paint);
			}
			
			if (!TextUtils.isEmpty(cardProp.department)){
				String value = TextUtils.ellipsize(cardProp.department, paint, prop.width, TruncateAt.END).toString();
				if (y < 0){
					paint.getTextBounds(value, 0, value.length(), rect);
					y = prop.top - rect.top;
				} else {
					y += prop.lineHeight;
				}
				canvas.drawText(value, x, y, paint);
			}
			
			if (!TextUtils.isEmpty(cardProp.company)){
				String value = TextUtils.ellipsize(cardProp.company, paint, prop.width, TruncateAt.END).toString();
				if (y < 0){
					paint.getTextBounds(value, 0, value.length(), rect);
					y = prop.top - rect.top;
				} else {
					y += prop.lineHeight;
				}
				canvas.drawText(value, x, y, paint);
			}
		}
	}
	
	/**
	 * Gives the x anchor matching PropPainter's alignment: for left 20 and width 100, align 0, 1
	 * and 2 give 20, 120 and 70; other codes give 0.
	 */
	private static float getLeft(TextProp prop, final int card_width){
		float ret;
		
		switch (prop.align){
		case 0:
			ret = prop.left;
			break;
		case 1:
			ret = prop.left + prop.width;
			break;
		case 2:
			ret = prop.left + (prop.width / 2);
			break;
		default:
			ret = 0;
		}
		
		return ret;
	}
	

	private void init(){
		mTextPaint = new TextPaint();
		mRect = new Rect();
	}

	public void cleanup(){
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		NativeTheme theme = mTheme;
		CardProperty cardProp = mCardProperty;
		if ((theme == null) || (cardProp == null)){
			return;
		}
		
		// Scaling first lets themes use unscaled card coordinates for everything drawn below.
		canvas.scale(theme.scale, theme.scale);
		
		drawBitmap(canvas, cardProp.portrait, theme);
		drawSingleText(canvas, theme.nameProp, cardProp.displayName);
		drawSingleText(canvas, theme.signatureProp, cardProp.signature);
		drawWorkText(canvas, theme.workProp, cardProp);
		drawSlotText(canvas, theme.slotProp, cardProp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A null argument is ignored and keeps the previous card; SRECT is taken from the portrait
	 * each time it is drawn.
	 */
	public void setCardProperty(CardProperty cardprop){
		if (cardprop != null){
			mCardProperty = cardprop;
		}
	}
	
	/**
	 * Neither setter calls invalidate, so changes show on the next draw; a null theme makes onDraw
	 * draw nothing.
	 */
	public void setTheme(NativeTheme theme){
		mTheme = theme;
	}
}
