package com.brivelio;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.h.resource.Id;
import com.controller.XmlUiConfig;
import com.ui.base.BaseActivity;
import com.widget.CustomLinearLayout;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Chart of StockPoints with labels on both axes. Points are handed to ChartLoadTask after parsing.
 */
public class StockChart extends BaseChart {

    //handler for touch events
    ChartTouchListener touchListener;
    //array list of points
    ArrayList points;

    private final float basePrice = 0;

    //label formatter for dates
    private LabelFormatter labelFormatter;
    //index of the point being added, used to place labels
    private int labelIndex;
    private int maxLabelCount;
    private int labelCount;
    private int yLabelCount;
    /**
     * 4 also sets the minimum point count and the divisor used for the label interval.
     */
    private final int defaultLabels = 4;
    CustomLinearLayout chartLayout;
    private LinearLayout container;
    private ChartLoadTask loadTask;
    private boolean volumeShown;

    /**
     * chart with the default close and D3 series
     *
     * @param view       parent view containing the chart container
     * @param controller activity the chart belongs to
     */
    public StockChart(View view, BaseActivity controller) {
        super(view, controller);
        labelCount = 0;
        labelIndex = 1;
        maxLabelCount = defaultLabels;
        yLabelCount = defaultLabels;
        loadTask = new ChartLoadTask(this);
        touchListener = null;
        volumeShown = false;
        this.view = view;
        this.controller = controller;
        chartId = Id.chart;
        labelFormatter = ChartFormatterFactory.createFormatter(0);
        noDataView = new NoDataView();
        // setupChart must run before any addSeries, since addSeries writes into the series and
        // renderer it creates.
        setupChart();
        addDefaultSeries();
    }

    public StockChart(View view, BaseActivity controller, CustomLinearLayout chartLayout) {
        super(view, controller);
        labelCount = 0;
        labelIndex = 1;
        maxLabelCount = defaultLabels;
        yLabelCount = defaultLabels;
        loadTask = new ChartLoadTask(this);
        touchListener = null;
        volumeShown = false;
        this.view = view;
        this.controller = controller;
        chartId = Id.chart;
        labelFormatter = ChartFormatterFactory.createFormatter(0);
        noDataView = new NoDataView();
        this.chartLayout = chartLayout;
        setupChart();
        addDefaultSeries();
    }

    /**
     * Adds only the caller's series, in the map's iteration order, and none of the default ones.
     */
    public StockChart(View view, BaseActivity controller, HashMap seriesWithColor, int chartId) {
        super(view, controller);
        labelCount = 0;
        labelIndex = 1;
        maxLabelCount = defaultLabels;
        yLabelCount = defaultLabels;
        loadTask = new ChartLoadTask(this);
        touchListener = null;
        volumeShown = false;
        this.view = view;
        this.controller = controller;
        this.chartId = chartId;
        labelFormatter = ChartFormatterFactory.createFormatter(0);
        noDataView = new NoDataView();
        setupChart();
        addSeriesColors(seriesWithColor);
    }

    //sets Y range and the left margin needed for the labels
    private void setYRange(double min, double max) {
        renderer.g(0);
        renderer.d(max);
        renderer.c(min);
        renderer.a(Paint.Align.RIGHT);

        renderer.T();
        renderer.V();

        // The margin starts at 40 and grows by 10 for each power of ten below max + 1. With max
        // 250, 10 and 100 pass, so the margin is 60; with max 5 it stays 40.
        int margin = 40;
        int powExp = 10;
        for (int i = powExp; i < 1 + max; i *= powExp) {
            margin += 10;
        }

        // The computed margin is the second of the four values.
        renderer.a(new int[]{20, margin, 0, 20});
    }

    /**
     * add position label to the x axis
     *
     * @param point point
     */
    private void addLabel(StockPoint point) {
        double x = point.getDate().getTime();
        // && binds tighter than ||, so labelIndex 1 is always labeled, even past maxLabelCount.
        // With 10 points the interval is 3, and labels fall at indexes 1, 3, 6 and 9.
        if (labelIndex == 1 || labelIndex % labelInterval == 0 && labelCount < maxLabelCount) {

            String label = labelFormatter.formatLabel(point.getDate());
            renderer.a(x, label);
            labelCount++;
        }
    }

    /**
     * addPoints sets this before any addLabel call. At zero, % would throw for any labelIndex
     * above 1.
     */
    private int labelInterval = 0;

    /**
     * add new points to the chart
     *
     * @param points array list of points
     */
    void addPoints(ArrayList points) {
        boolean drawLabels = false;
        // update x range and add labels
        if (points.size() > defaultLabels - 1) {
            // E.g. 10 points / 3 gives an interval of 3.
            labelInterval = points.size() / (defaultLabels - 1);
            drawLabels = true;
        } else {
            labelInterval = 1;
            // points must hold at least one entry. Both ends are labeled while labelIndex is still
            // 1, so both always pass.
            padPoints(points);
            StockPoint left = (StockPoint) points.get(0);
            addLabel(left);
            StockPoint right = (StockPoint) points.get(points.size() - 1);
            addLabel(right);
        }

        // Each point is added once to every series, under the name that series reports.
        int seriesCount = this.dataset.a();
        Iterator it = points.iterator();
        while (it.hasNext()) {
            StockPoint point = (StockPoint) it.next();
            if (drawLabels) {
                addLabel(point);
            }

            for (int i = 0; i < seriesCount; i++) {
                addPoint(point, this.dataset.b(i).c());
            }

            // labelIndex counts from 1 across the whole list, padded copies included.
            labelIndex++;
        }

        // Y labels come after all points, so they use the final bounds.
        this.drawYLabels();
    }

    /**
     * add a serie of colors to the chart
     *
     * @param seriesWithColor map of series names to their colors
     */
    private void addSeriesColors(HashMap seriesWithColor) {
        for (Iterator iterator = seriesWithColor.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            addSeries((String) entry.getKey(), (Integer) entry.getValue(), -1, invalidIndex);

        }
    }

    /**
     * add a serie of colors to the chart and override the indexByName map
     *
     * @param colorByName colors serie
     * @param indexByName for storing indexes when a serie of colors is added
     */
    private void addSeriesWithValues(HashMap colorByName, HashMap indexByName) {
        // Re-adds each series at its recorded index with its saved color and the default point
        // size.
        for (Iterator iterator = indexByName.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String seriesName = (String) entry.getKey();
            Integer seriesIndex = (Integer) entry.getValue();
            addSeries(seriesName, (Integer) colorByName.get(seriesName), -1, seriesIndex);
        }
    }

    /**
     * increase list to the minimum supported amount of points
     *
     * @param points point array list
     */
    private void padPoints(ArrayList points) {
        // The do-while adds at least one copy. Copies carry only the last point's hour and minute,
        // e.g. 1 point becomes 4.
        do {
            points.add(new StockPoint((StockPoint) points.get(points.size() - 1)));
        } while (points.size() < defaultLabels);
    }

    /**
     * add 2 default series - close and d3
     */
    private void addDefaultSeries() {
        // adding default series

        this.addSeries("Close", Color.RED, -1, invalidIndex);
        this.addSeries("D3", Color.BLUE, -1, invalidIndex);
    }

    /**
     * setup chart
     */
    private void setupChart() {
        // initialize series
        dataset = new b.a.b.e();

        // initialize renderer
        renderer = new b.a.c.d();
        renderer.c(0.0F);
        renderer.a(Paint.Align.RIGHT);
        renderer.e(false);
        renderer.l(false);

        renderer.e(2.0);
        renderer.k(true);
        renderer.c(Color.BLACK);
        renderer.d(Color.BLACK);
        renderer.a(0, Color.BLACK);
        renderer.a(true);

        renderer.u(Color.argb(0, 1, 1, 1));
        renderer.y(Color.BLACK);
        renderer.b(0);
        renderer.d(false);
        renderer.e(16.0F);
        renderer.a(20.0F);
        renderer.q(0);
        renderer.t(0);

        renderer.f(0.0F);
        renderer.b(15.0F);

        renderer.j(false);
        renderer.f(false);
        renderer.i(false);
        renderer.h(false);

        renderer.a(false, false);
        renderer.b(false, false);

        // The view must hold a LinearLayout under chartId, or the cast or addView fails.
        container = (LinearLayout) this.view.findViewById(this.chartId);


        chartView = b.a.a_2.a(this.controller.getBaseContext(), dataset, renderer, null);

        container.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Repeats two color calls made above, now with XmlUiConfig colors, after the chart view
        // exists.
        renderer.a(0, XmlUiConfig.getGraphYAxisFontColor2());
        renderer.y(XmlUiConfig.getGraphYAxisFontColor());
    }

    private void drawYLabels() {
        double max = renderer.Q();
        double min = renderer.P();
        double diff = max - min;
        DecimalFormat format = new DecimalFormat("#.##");
        renderer.V();
        // adding y labels
        double step;
        // step = range / yLabelCount, e.g. min 10, max 20 and 4 labels give 10, 12.5, 15 and 17.5.
        // A zero range uses step 1.
        if (diff > 0) {
            step = diff / yLabelCount;
        } else {
            step = 1;
        }
        // Exactly 2 labels means only the two ends.
        if (yLabelCount == 2) {
            renderer.b(max, format.format(max) + "   ");
            renderer.b(min, format.format(min) + "   ");
        } else {
            for (int i = 0; i < yLabelCount; i++) {
                renderer.b(min, format.format(min) + "   ");
                // Reached only when step 1 pushes a label past max; the top bound is then raised
                // to that label.
                if (min > max) {
                    renderer.d(min);
                }
                min += step;
            }
        }
    }

    /**
     * on data loaded listener, calculates chart parameters, defines max and min points
     * and parses current points to suitable form
     *
     * @param data array list with points (index 1) and D3 value (index 2)
     */
    public void onDataLoaded(Object data) {
        // data holds the point JSONArray at index 1 and the D3 value at index 2, used only when
        // the list has more than 3 entries. Null data, fewer than 2 entries, an empty array or a
        // malformed point hide the chart.
        if (data != null) {
            if (chartLayout != null) {
                chartLayout.setHasData(true);
            }
            String d3;
            ArrayList history = (ArrayList) data;
            if (history.size() > 1) {
                JSONArray jsonPoints = (JSONArray) history.get(1);
                if (jsonPoints.length() == 0) {
                    hideChart();
                    return;
                }
                if (history.size() > 3) { //get the D3 value
                    d3 = (String) history.get(2);
                } else {
                    d3 = null;
                }

                labelIndex = 1;
                labelCount = 0;
                double max = -Double.MAX_VALUE;
                double min = Double.MAX_VALUE;
                points = new ArrayList();
                try {

                    //for each point in the data
                    for (int i = 0; i < jsonPoints.length(); i++) {
                        //create a point
                        StockPoint point = new StockPoint(jsonPoints.getJSONObject(i), d3);

                        //get the max and min values

                        if (max < point.getClose()) {
                            max = point.getClose();
                        }
                        if (min > point.getClose()) {
                            min = point.getClose();
                        }

                        //add point to the points array
                        points.add(point);
                    }

                } catch (JSONException e) {
                    // A malformed point leaves no chart to draw, as with no points.
                    e.printStackTrace();
                    hideChart();
                    return;
                }


                // The y range comes from close prices only.
                setYRange(min, max);

                // An AsyncTask runs only once, so a pending or running load is cancelled and a
                // fresh task is started.
                if (loadTask.getStatus() == AsyncTask.Status.RUNNING || loadTask.getStatus() == AsyncTask.Status.PENDING) {
                    loadTask.cancel(true);
                }

                loadTask = new ChartLoadTask(this);
                loadTask.setData(points);
                loadTask.execute();
            } else {
                hideChart();
            }
        } else {
            hideChart();
        }
    }

    final boolean isVolumeShown() {
        return volumeShown;
    }

    /**
     * Counts are read before the loops because each pass works on index 0. Series are then rebuilt
     * empty from colorByName and indexByName.
     */
    public void redraw() {

        noDataView.hideNoData(view);
        int rendererCount = this.renderer.d();
        for (int i = 0; i < rendererCount; i++) {
            this.renderer.b(this.renderer.a(0));
        }

        int seriesCount = this.dataset.a();
        for (int i = 0; i < seriesCount; i++) {
            this.dataset.a(0);
        }

        this.addSeriesWithValues(colorByName, indexByName);
        // The X bounds only widen point by point, so they start over for the next points.
        this.renderer.a(Double.MAX_VALUE);
        this.renderer.b(-Double.MAX_VALUE);
        this.view.findViewById(chartId).setVisibility(View.VISIBLE);

        this.chartView.d();
    }

    /**
     * attach the stock chart touch listener to the chart view
     */
    public void attachTouchListener(int valueTextId) {

        // Repeats the flag calls from setupChart before attaching the listener.
        renderer.j(false);
        renderer.f(false);
        renderer.i(false);
        renderer.h(false);
        renderer.a(false, false);

        try {
            // Reads the private field "mChart" of the view. If it is absent or unreadable, the
            // error is printed and no listener is attached.
            Field chartField = chartView.getClass().getDeclaredField("mChart");
            chartField.setAccessible(true);
            b.a.a.k chart = (b.a.a.k) chartField.get(chartView);

            touchListener = new ChartTouchListener(this, valueTextId, chart);
            chartView.setOnTouchListener(touchListener);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * set new label formatter
     *
     * @param formatter format used to draw axis values
     */
    public void setLabelFormatter(LabelFormatter formatter) {
        this.labelFormatter = formatter;
    }

    public void setVolumeShown(boolean volumeShown) {
        this.volumeShown = volumeShown;
    }

    /**
     * hide chart and show no data view
     */
    public void hideChart() {
        if (chartLayout != null) {
            chartLayout.setHasData(false);
        }
        // INVISIBLE keeps the chart's layout space while the no-data view shows.
        view.findViewById(chartId).setVisibility(View.INVISIBLE);
        noDataView.showNoData(view);
    }

    /**
     * set number of y labels
     *
     * @param yLabelCount number of labels on the y axis
     */
    public void setYLabelCount(int yLabelCount) {
        this.yLabelCount = yLabelCount;
    }


}
