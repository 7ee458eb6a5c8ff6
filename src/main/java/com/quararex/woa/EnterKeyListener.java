/*
 * Handles key presses in a login dialog's input field. Pressing Enter on a non-empty field clears
 * it and moves focus to view 101 in the same layout.
 */
package com.quararex.woa;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

final class EnterKeyListener implements View.OnKeyListener {
   private PhoneLoginDialog owner;
   private EditText inputField;
   private TableLayout layout;
   
   EnterKeyListener(PhoneLoginDialog owner, EditText editText, TableLayout layout) {
      this.owner = owner;
      this.inputField = editText;
      this.layout = layout;
   }
   
   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
      boolean success = false;
      // 66 is KeyEvent.KEYCODE_ENTER. Enter is always consumed, even when the trimmed field is
      // empty; other keys return false and pass through.
      if(keyCode == 66) {
         if(!StringUtils.isEmpty(this.inputField.getText().toString().trim())) {
            this.inputField.setText("");
            this.layout.findViewById(101).requestFocus();
         }
         success = true;
      }

      return success;
   }
}
