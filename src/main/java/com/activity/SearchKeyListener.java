/*
 * Starts a search at once when Enter is pressed in the search field. It clears the shown results,
 * cancels a still pending delayed search and hides the soft keyboard. It then runs a new search
 * task directly instead of scheduling it on a timer. Other keys return false, so the field handles
 * them as usual.
 */
package com.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements OnKeyListener {
    final SearchActivity searchActivity;
    
    SearchKeyListener(final SearchActivity searchActivity)
    {
        this.searchActivity = searchActivity;
        
    }
    
    public boolean onKey(final View view, final int keycode, final KeyEvent keyevent) {
        if (keycode == KeyEvent.KEYCODE_ENTER) {
            searchActivity.resultsAdapter.clearResults();
            // searchCancelled keeps an already cancelled or already run task from being cancelled
            // again.
            if (searchActivity.searchTask != null && !searchActivity.searchCancelled) {
                searchActivity.searchCancelled = true;
                searchActivity.searchTask.cancel();
            }
            final InputMethodManager inputMethodManager = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchActivity.searchEditText.getWindowToken(), 0);
            searchActivity.searchTask = new SearchTimerTask(searchActivity);
            // run() is called directly on this thread, so the request goes out now instead of
            // after the timer delay.
            searchActivity.searchTask.run();
            return true;
        }
        return false;
    }
}
