/*
 * Detects the soft keyboard on each layout pass of the trade form: while the visible frame's
 * bottom differs from the display height, the owner's typeUnfinished flag is set; once they match,
 * the flag is cleared and focus goes to the Id.dummy view.
 */
package com.brilaria;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.h.resource.Id;

class TradeFormKeyboardListener implements OnGlobalLayoutListener {
         final TradeFormControl owner;

         TradeFormKeyboardListener(TradeFormControl tradeControl) {
             this.owner = tradeControl;
         }

         public void onGlobalLayout() {
             Rect r = new Rect();
             this.owner.host.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
             int screenHeight = this.owner.host.getWindowManager().getDefaultDisplay().getHeight();
             // a visible frame shorter than the screen means the soft keyboard is shown
             if (r.bottom != screenHeight) {
                 this.owner.typeUnfinished = true;
                 return;
             }
             this.owner.typeUnfinished = false;
             View footer = this.owner.rootView.findViewById(Id.dummy);
             // Does nothing when the view is missing, and skips the request when the view already
             // has focus.
             if (footer != null && !footer.isFocused()) {
                 footer.requestFocus();
             }
         }
     }
