package com.brivelio;

import android.view.View;

import com.ui.base.BaseActivity;

public abstract class ChartHolder {

    /**
     * chart view on current screen
     */
    protected b.a.b_2 chartView;

    /**
     * currently selected controller
     */
    protected BaseActivity controller;

    /**
     * current view
     */
    protected View view;

    /**
     * Keeps the view and activity; chartView is left for subclasses to create.
     */
    public ChartHolder(View view, BaseActivity controller) {
        this.controller = controller;
        this.view = view;
    }

    public abstract void onDataLoaded(Object data);

}
