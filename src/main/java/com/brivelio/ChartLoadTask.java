/*
 * Adds pending points to a StockChart off the UI thread, then on the UI thread rebinds the chart's
 * touch listener to the "Close" series and refreshes the chart view. If setData was not called
 * before execute, no points are added but the post-step still runs.
 */
package com.brivelio;

import android.os.AsyncTask;

import java.util.ArrayList;

class ChartLoadTask extends AsyncTask {
    final StockChart chart;
    private ArrayList pendingData = null;

    ChartLoadTask(final StockChart chart) {
        this.chart = chart;
    }

    public void setData(final ArrayList data) {
        this.pendingData = data;
    }

    @Override
    protected Object doInBackground(Object... params) {

        if (pendingData != null)
            chart.addPoints(pendingData);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        chart.renderer.e(5);
        if (chart.touchListener != null)
            chart.touchListener.setSeries(chart.getSeriesByName("Close"));
        if (chart.chartView != null)
            chart.chartView.d();
    }
}
