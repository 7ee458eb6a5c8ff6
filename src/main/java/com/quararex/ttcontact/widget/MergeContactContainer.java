/*
 * A RelativeLayout whose setPressed override ignores every call. Because the superclass is never
 * reached, the container never shows a pressed state and does not pass one on to its children.
 */
package com.quararex.ttcontact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 不响应按下状态的容器. */
public class MergeContactContainer extends RelativeLayout {

    public MergeContactContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MergeContactContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 忽略按下状态. */
    @Override
    public void setPressed(boolean pressed) {
        //do nothing
    }
}
