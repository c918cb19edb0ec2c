/*
 * Refreshes the search screen's funds wheel when its data set changes and resets it to the first
 * item.
 */
package com.activity;

import android.database.DataSetObserver;

class FundsWheelObserver extends DataSetObserver {
    /**
     * Read on every change, so fundsWheel must be set before the data changes.
     */
    final SearchActivity searchActivity;
    
    FundsWheelObserver(final SearchActivity searchActivity)
    {
        this.searchActivity = searchActivity;
        
    }
    
    @Override
    public void onChanged() {
        searchActivity.fundsWheel.invalidateWheel(true);
        // make sure that the first page is always active
        searchActivity.fundsWheel.setCurrentItem(0);
    }
}
