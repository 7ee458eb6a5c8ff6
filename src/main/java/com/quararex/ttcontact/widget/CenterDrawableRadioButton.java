/*
 * Draws a radio button whose default check mark is replaced by a transparent drawable, with an
 * icon from styled attributes painted over the normal content. On each draw, onDraw copies the
 * button's drawable state to the icon and positions it by the vertical gravity, always centered
 * horizontally. setIconLevel changes which level of a level-list icon is shown.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StyleableIds;

/** 继承android.widget.RadioButton, 支持设置居中显示的Drawable. */
public class CenterDrawableRadioButton extends RadioButton {

    /** 显示在RadioButton中间的图片 */
    private Drawable iconDrawable;

    /** constructor. */
    public CenterDrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon comes from index 1 of the CENTER_DRAWABLE_BUTTON attributes. If it is not set,
        // getDrawable returns null and onDraw draws nothing extra.
        iconDrawable = context.obtainStyledAttributes(attrs, StyleableIds.CENTER_DRAWABLE_BUTTON, 0, 0)
                .getDrawable(1);
        // The transparent button drawable hides the standard radio circle, so only the text,
        // background and icon show.
        setButtonDrawable(R.drawable.transparent);
    }

    /** Set the content level of the icon drawable.  */
    public final void setIconLevel(int level) {
        ((LevelListDrawable) iconDrawable).setLevel(level);
        // Redraws so the new level appears. The icon must be a LevelListDrawable, otherwise the
        // cast above fails.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconDrawable == null) {
            return;
        }
        // Copying the drawable state lets a state-list icon follow checked and pressed changes.
        iconDrawable.setState(getDrawableState());
        int gravity = getGravity();
        int top = 0;
        int left = 0;
        int height = iconDrawable.getIntrinsicHeight();
        // With BOTTOM gravity the icon sits flush with the bottom edge. CENTER_VERTICAL places it
        // at a quarter of the free height, so a 100px view and 40px icon give top 15. Any other
        // gravity keeps top at 0.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = getHeight() - height;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (getHeight() - height) * 1 / 4;
                break;
        }
        int width = iconDrawable.getIntrinsicWidth();
        // Horizontal placement is always centered: a 120px view and 48px icon give left 36.
        left = (getWidth() - width) / 2;
        iconDrawable.setBounds(left, top, left + width, top + height);
        iconDrawable.draw(canvas);
    }
}
