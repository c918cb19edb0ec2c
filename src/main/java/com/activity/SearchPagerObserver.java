package com.activity;

import android.database.DataSetObserver;

class SearchPagerObserver extends DataSetObserver {
    final SearchActivity searchActivity;

    SearchPagerObserver(final SearchActivity searchActivity) {

        this.searchActivity = searchActivity;
    }

    @Override
    public void onChanged() {
        searchActivity.carpentersWheel.invalidateWheel(true);

        // make sure that the first page is always active
        searchActivity.carpentersWheel.setCurrentItem(0);
    }
}
