/*
 * Toggles the no-data text view found inside the parent view that is passed in; if the parent has
 * no such view, both methods do nothing.
 */
package com.brivelio;

import android.view.View;

import com.h.resource.Id;

/**
 * no data view component
 */
public class NoDataView implements NoDataListener {

    public NoDataView() { }

    @Override
    public void showNoData(View parent) {
        View textViewNodata = parent.findViewById(Id.textView_no_data);
        if(textViewNodata != null) {
            textViewNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the layout space the text view took.
     */
    @Override
    public void hideNoData(View parent) {
        View textViewNodata = parent.findViewById(Id.textView_no_data);
        if(textViewNodata != null) {
            textViewNodata.setVisibility(View.GONE);
        }
    }
}
