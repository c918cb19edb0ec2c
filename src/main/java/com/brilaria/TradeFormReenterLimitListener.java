/*
 * Handles the buttons of the dialog that holds reenterlimit_edittext. The positive button copies
 * that field's text into item 15 of the stored ParameterList and submits the list through the
 * owner's sendOrder; any other button returns without action.
 */
package com.brilaria;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h.resource.Id;
import com.calnetra.ParameterList;

class TradeFormReenterLimitListener implements OnClickListener {

         private final ViewGroup container;
         private final ParameterList params;
         final TradeFormControl owner;

         TradeFormReenterLimitListener(TradeFormControl tradeControl, ViewGroup dialogContainer, ParameterList params) {
             this.owner = tradeControl;
             this.container = dialogContainer;
             this.params = params;
         }

         public void onClick(DialogInterface dialog, int which) {
             switch (which) {
                 case DialogInterface.BUTTON_POSITIVE:
                     // Writes into the same ParameterList that was passed to the constructor,
                     // which needs an entry at index 15.
                     this.params.items.get(15).value = ((TextView) this.container.findViewById(Id.reenterlimit_edittext)).getText().toString();
                     this.owner.sendOrder(this.params);
                     return;
                 default:
                     return;
             }
         }
     }
