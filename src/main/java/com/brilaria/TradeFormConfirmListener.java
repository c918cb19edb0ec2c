package com.brilaria;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.calnetra.ParameterList;

class TradeFormConfirmListener implements OnClickListener {
         private final ParameterList entry;
         final TradeFormControl owner;

         TradeFormConfirmListener(TradeFormControl tradeControl, ParameterList entry) {
             this.owner = tradeControl;
             this.entry = entry;
         }

         public void onClick(DialogInterface dialog, int which) {
             switch (which) {
                 case DialogInterface.BUTTON_POSITIVE:
                     this.owner.sendOrder(this.entry);
                     return;
                 default:
                     return;
             }
         }
     }
