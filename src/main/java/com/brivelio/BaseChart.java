package com.brivelio;

import android.view.View;

import com.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base for charts whose series live in one data set, looked up by name through indexByName.
 */
public abstract class BaseChart extends ChartHolder {

    protected NoDataListener noDataView;

    //map to find series by name
    protected LinkedHashMap indexByName = new LinkedHashMap();

    //map of series colors
    protected HashMap colorByName = new HashMap();

    // id of main chart container
    protected int chartId;

    /**
     * data set holding all series of the chart
     */
    protected b.a.b.e dataset;

    /**
     * current renderer
     */
    protected b.a.c.d renderer;

    // size of data point
    private final int pointSize = 3;

    // value marking that no index or point size was given
    protected final int invalidIndex = -1;

    protected BaseChart(View view, BaseActivity controller) {
        super(view, controller);
    }

    /**
     * get data series by name
     *
     * @param seriesName series name
     * @return data series
     */
    public b.a.b.d getSeriesByName(String seriesName) {
        // A name that was never added unboxes null here and throws NullPointerException.
        int seriesIndex = (Integer) indexByName.get(seriesName);
        return (b.a.b.d) dataset.b(seriesIndex);
    }

    /**
     * add new series to the chart
     *
     * @param seriesName name of the series, will be used to map series names to indexes
     * @param color color
     * @param insertIndex index to insert in series array
     */
    public void addSeries(String seriesName, int color, int pointSize, int insertIndex) {
        colorByName.put(seriesName, color);
        b.a.b.d seriesObject = new b.a.b.d(seriesName);
        // With invalidIndex the series is appended and its last position is recorded. Otherwise it
        // is inserted at insertIndex, and the positions of all series are recorded again, since
        // those after it have moved up one.
        if (insertIndex == invalidIndex) {
            dataset.a(seriesObject);
            indexByName.put(seriesName, dataset.a() - 1);
        } else {
            dataset.a(insertIndex, seriesObject);
            for (int i = 0; i < dataset.a(); i++) {
                indexByName.put(dataset.b(i).c(), i);
            }
        }

        b.a.c.f pointRenderer = new b.a.c.f();
        pointRenderer.a(b.a.a.g.CIRCLE);
        pointRenderer.b(true);
        pointRenderer.a(color);
        // A pointSize of -1 (invalidIndex) falls back to the default size 3.
        if (pointSize == invalidIndex) {
            pointRenderer.a((float) this.pointSize);
        } else {
            pointRenderer.a((float) pointSize);
        }

        // The renderer takes the same place as its series.
        if (insertIndex == invalidIndex) {
            renderer.a(pointRenderer);
        } else {
            renderer.a(insertIndex, pointRenderer);
        }

    }

    /**
     * add point to the series of that name
     *
     * @param point data point
     */
    protected void addPoint(StockPoint point, String seriesName) {
        // The value comes from StockPoint.getValue, so an unknown series name plots 0.
        double y = point.getValue(seriesName);
        double x;
        try {
            x = point.getTimeMillis();
        } catch (NumberFormatException e) {
            return; // ignore point
        }

        // Bounds only ever widen, point by point. Extending downward stores y minus 0.02.
        if (x > this.renderer.O()) {
            // set right border
            this.renderer.b(x);
        }

        if (x < this.renderer.N()) {
            // set left border
            this.renderer.a(x);
        }

        if (y > this.renderer.Q()) {
            // set top border
            this.renderer.d(y);
        } else if (y < this.renderer.P()) {
            // set bottom border
            this.renderer.c(y - 0.02);
        }

        // update data
        getSeriesByName(seriesName).a(point.getDate(), y);
    }

}
