/*
 * Refreshes the search screen's carpenters wheel when its data set changes and resets it to the
 * first item.
 */
package com.activity;

import android.database.DataSetObserver;

class CarpentersWheelObserver extends DataSetObserver {
    /**
     * Read on every change, so carpentersWheel must be set before the data changes.
     */
    final SearchActivity searchActivity;

    CarpentersWheelObserver(final SearchActivity searchActivity) {

        this.searchActivity = searchActivity;
    }

    @Override
    public void onChanged() {
        searchActivity.carpentersWheel.invalidateWheel(true);

        // make sure that the first page is always active
        searchActivity.carpentersWheel.setCurrentItem(0);
    }
}
