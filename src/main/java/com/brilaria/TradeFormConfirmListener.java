/*
 * Handles the order confirmation dialog's buttons. Only the positive button passes the stored
 * parameters to the owner's sendOrder; any other button does nothing here, so the dialog just
 * closes.
 */
package com.brilaria;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.calnetra.ParameterList;

class TradeFormConfirmListener implements OnClickListener {
         private final ParameterList params;
         final TradeFormControl owner;

         TradeFormConfirmListener(TradeFormControl tradeControl, ParameterList params) {
             this.owner = tradeControl;
             this.params = params;
         }

         public void onClick(DialogInterface dialog, int which) {
             switch (which) {
                 case DialogInterface.BUTTON_POSITIVE:
                     // The list is passed by reference, so values changed in it before the click
                     // are the ones sent.
                     this.owner.sendOrder(this.params);
                     return;
                 default:
                     return;
             }
         }
     }
