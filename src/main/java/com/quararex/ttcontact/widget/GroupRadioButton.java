/*
 * Paints an icon from styled attributes centered both ways over a radio button whose standard
 * check mark is made transparent. Each draw copies the button's drawable state to the icon so
 * state-list icons follow the checked and pressed states.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quararex.ttcontact.R;
import com.quararex.ttcontact.StyleableIds;

/** 在中间显示图片的群组RadioButton. */
public class GroupRadioButton extends RadioButton {

    /** 显示在RadioButton中间的图片 */
    private Drawable iconDrawable;

    private int groupPadding;

    public GroupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon comes from index 1 of the CENTER_DRAWABLE_BUTTON attributes, and stays null
        // when that attribute is not set.
        iconDrawable = context.obtainStyledAttributes(attrs, StyleableIds.CENTER_DRAWABLE_BUTTON, 0, 0)
                .getDrawable(1);
        // The transparent button drawable hides the standard radio circle.
        setButtonDrawable(R.drawable.transparent);
        this.groupPadding = context.getResources().getDimensionPixelSize(R.dimen.group_radio_padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.iconDrawable == null) {
            return;
        }
        // Copying the button's state lets a state-list icon follow checked and pressed changes.
        this.iconDrawable.setState(getDrawableState());
        getGravity();
        int left = 0;
        int height = this.iconDrawable.getIntrinsicHeight();
        // The icon is centered vertically as well as horizontally: an 80px view and 32px icon give
        // top 24.
        int top = (getHeight() - height) / 2;
        int width = this.iconDrawable.getIntrinsicWidth();
        left = (getWidth() - width) / 2;
        this.iconDrawable.setBounds(left, top, left + width, top + height);
        this.iconDrawable.draw(canvas);
    }
}
