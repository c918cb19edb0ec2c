package com.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;

import com.app.R;

import java.util.Timer;

/**
 * Implements a text watcher for the search field, so the clear button and the delayed search
 * are managed whenever the search field changes.
 */
public class SearchTextWatcher implements TextWatcher, OnClickListener {
    /**
     * hold a reference to the current activity
     */
    final SearchActivity searchActivity;

    /**
     * whether the clear button is shown
     */
    private boolean filterVisible;

    /**
     * schedules the delayed searches
     */
    private Timer timer;

    /**
     * @param searchActivity the search screen
     */
    public SearchTextWatcher(final SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
        filterVisible = false;
        timer = new Timer();
    }

    private void hideClearButton() {
        filterVisible = false;
        searchActivity.clearButton.setVisibility(View.INVISIBLE);
        searchActivity.clearButton.setOnClickListener(null);
    }

    public void afterTextChanged(final Editable s) {

    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    public void onClick(final View view) {

        if (view.getId() == R.id.delete_search_bar_image) {

            searchActivity.derivativesTitle.setVisibility(View.GONE);

            // clear the search criteria
            searchActivity.searchEditText.setText("");
            hideClearButton();
        }
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        if (!filterVisible) {
            filterVisible = true;
            searchActivity.clearButton.setVisibility(View.VISIBLE);
            searchActivity.clearButton.setOnClickListener(this);
        }

        boolean restart = true;
        // check if the clear button should be hidden
        if (searchActivity.searchEditText.getEditableText().toString().equalsIgnoreCase("")) {

            hideClearButton();

            // Title should be invisible
            searchActivity.derivativesTitle.setVisibility(View.GONE);

            // clear search results(the query was deleted)
            searchActivity.resultsAdapter.clearResults();

            if (searchActivity.searchTask != null && !searchActivity.searchCancelled) {
                // cancel the timer task
                searchActivity.searchCancelled = true;
                searchActivity.searchTask.cancel();
            }

        } else {

            // cancel any previous tasks
            if (searchActivity.searchTask != null && !searchActivity.searchCancelled) {
                restart = searchActivity.searchTask.cancel();
            }

            if (restart) {
                // nothing pending, refresh the list
                searchActivity.searchCancelled = false;
                timer.purge();
                searchActivity.searchTask = new SearchTimerTask(searchActivity);
                timer.schedule(searchActivity.searchTask, 800);
            }
        }
    }
}
