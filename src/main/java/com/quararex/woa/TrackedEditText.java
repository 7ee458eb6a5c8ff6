/*
 * An EditText that, after each draw, copies its current text into lastText when a callback is set
 * and the text differs from what it last saw.
 */
package com.quararex.woa;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class TrackedEditText extends EditText {
   /**
    * While this is null, onDraw skips the text tracking.
    */
   private LoginCallbackBase callback = null;
   private String lastText;

   public TrackedEditText(Context context) {
      super(context);
   }

   public TrackedEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(this.callback != null && !this.getText().toString().equals(this.lastText)) {
         this.lastText = this.getText().toString();
      }

   }
}
