/*
 * Runs one search for the search field's text and fills the results adapter from the reply. run()
 * remembers the query and sets searchCancelled. It sends the text and the first selected category
 * to FindCallPutBnos when the wheel is selected, or to FindBNO otherwise, with this object as the
 * callback. onSuccess clears the results and then, only while the field still holds the remembered
 * query, shows or hides the derivatives title and adds each JSON result before notifying the
 * adapter. run() must precede onSuccess, because lastQuery is set only there.
 */
package com.activity;

import android.util.Log;
import android.view.View;

import com.controller.LoadCallback;
import com.norbevik.ResultListParser;
import com.calnetra.ParameterList;
import com.calnetra.SoapRequest;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTimerTask extends TimerTask implements LoadCallback {

    final SearchActivity searchActivity;

    private ParameterList request;
    /**
     * The text that run() searched for, used to drop replies that belong to an older query.
     */
    private String lastQuery;

    public SearchTimerTask(final SearchActivity searchActivity) {

        this.searchActivity = searchActivity;
    }

    @Override
    public void onSuccess(SoapRequest soapRequest) throws JSONException {
        int i;
        Log.i("SearchActivity", "in Task search Success- " + searchActivity.searchEditText.getText().toString());
        // cancel any previous search result
        searchActivity.resultsAdapter.clearResults();

        // For example, run() sent "ab" and the user then typed "abc" before the reply came; "ab"
        // does not equal "abc", so the stale results are not added, though the list above was
        // still cleared.
        if (lastQuery.equals(searchActivity.searchEditText.getText().toString())) {
            // parse server response
            if (searchActivity.wheelSelected)
                searchActivity.derivativesTitle.setVisibility(View.VISIBLE);
            else
                searchActivity.derivativesTitle.setVisibility(View.GONE);
            // tag is cast to a JSONArray, so the parser must leave the result array there; a reply
            // with a different shape throws out of onSuccess.
            JSONArray results = (JSONArray) soapRequest.tag;
            JSONObject result = null;
            for (i = 0; i < results.length(); i++) {
                result = results.getJSONObject(i);
                searchActivity.resultsAdapter.addResult(result, searchActivity.wheelSelected);
            }
            searchActivity.resultsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(SoapRequest soapRequest) {
        
    }

    @Override
    public void run() {
        request = new ParameterList();

        Log.i("SearchActivity", "in Task search - " + searchActivity.searchEditText.getText().toString());
        lastQuery = searchActivity.searchEditText.getText().toString();
        // Once the task has run, the key listener and the text watcher see searchCancelled and do
        // not cancel it.
        searchActivity.searchCancelled = true;
        request.add("SearchString", searchActivity.searchEditText.getText().toString());
        request.add("Categories", searchActivity.getSelectedValue(0));

        if (searchActivity.wheelSelected) {
            searchActivity.executeLoader("FindCallPutBnos", this, request, new ResultListParser(), null);
        } else {
            searchActivity.executeLoader("FindBNO", this, request, new ResultListParser(), null);
        }
    }
}
