/*
 * Tracks up to two touch pointers over a stock chart and writes a price-change readout, coloured
 * by its sign, into a TextView. onTouch turns each action into calls to updatePointer, which looks
 * up the chart point under a pointer, stores its close and time in touchPoints under the pointer
 * id and forwards the event to the chart layout. With one finger the text compares the touched
 * close with the first point's "D3" value; with two, buildSummary compares the earlier and later
 * of the two touched points. The multiTouch flag, set and cleared by pointer down and up actions,
 * picks between the two readouts.
 */
package com.brivelio;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

import b.a.a.k;
import b.a.b.b_2;
import b.a.b.c;
import b.a.b.d;
import b.a.b.f;
import com.app.R;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;

class ChartTouchListener implements OnTouchListener {

    /**
     * Indexes into TouchPoint.values, the point's close and time. closeIndex is also used as a
     * pointer-id key in buildSummary.
     */
    private final int closeIndex = 0, timeIndex = 1;
    private DecimalFormat format = new DecimalFormat("#.##");
    private LinkedHashMap touchPoints;
    /**
     * Close Series
     */
    private f closeSeries;
    private double[] anchor;
    final StockChart chart;
    private TextView valueText;
    private k hitTester;
    /**
     * Index of the last point found under a pointer; the single-touch readout reads its "Volume"
     * when volume is shown.
     */
    private int currentIndex;
    /**
     * True while a second pointer is down; chooses the two-point summary over the single-point
     * readout.
     */
    private boolean multiTouch;

    public ChartTouchListener(StockChart chart, int valueTextId, k hitTester) {
        this.chart = chart;
        touchPoints = new LinkedHashMap();
        multiTouch = false;
        valueText = (TextView) chart.controller.findViewById(valueTextId);
        closeSeries = chart.getSeriesByName("Close");
        this.hitTester = hitTester;
    }

    /**
     * Returns the id of the first stored pointer whose x differs from its stored x; if none
     * differs, the loop runs out and the last pointer's id is returned.
     */
    private int findMovedPointer(MotionEvent event) {
        int trackId = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; ++i) {
            trackId = event.getPointerId(i);
            if (touchPoints.containsKey(trackId)
                    && ((TouchPoint) touchPoints.get(trackId)).x != event
                    .getX(i))
                break;
        }

        return trackId;
    }

    /**
     * Starts from the entry for pointer id 0 and returns "--" if there is none. Among all stored
     * points, the earliest and the latest by values[timeIndex] are picked, and the result is the
     * difference of their values[closeIndex].
     */
    private String buildSummary() {
        TouchPoint earliest = (TouchPoint) touchPoints.get(closeIndex);
        TouchPoint latest = earliest;

        if (earliest == null || latest == null)
            return "--";

        Iterator iter = touchPoints.values().iterator();
        while (iter.hasNext()) {

            TouchPoint p = (TouchPoint) iter.next();
            if (earliest.values[timeIndex] > p.values[timeIndex])
                earliest = p;

            if (latest.values[timeIndex] < p.values[timeIndex])
                latest = p;

        }

        return formatDelta(latest.values[closeIndex] - earliest.values[closeIndex],
                earliest.values[closeIndex], latest.values[closeIndex]);
    }

    /**
     * percent is value relative to previousClose. For example, value 2 and previousClose 50 give 4.
     * A previousClose of 0 yields an infinite or NaN percent. "#.##" keeps at most two decimals, so 3.14159 prints as
     * "3.14" and 2.0 as "2".
     */
    private String formatDelta(double value, double previousClose, double close) {

        double percent = (value / previousClose) * 100;
        if (value == 0)
            valueText.setTextColor(Color.BLACK);
        else if (value < 0)
            valueText.setTextColor(Color.RED);
        else
            valueText.setTextColor(chart.controller.getResources().getColor(
                    R.color.green));

        if (multiTouch) {
            return "(" + format.format(value) + ") "
                    + format.format(percent) + "%";
        } else {
            if (chart.isVolumeShown())
                return "(" + ((StockPoint) chart.points.get(currentIndex)).getValue("Volume") + ") "
                        + format.format(percent) + "% "
                        + format.format(close);
            else
                return format.format(percent) + "% "
                        + format.format(close);
        }
    }

    /**
     * Nothing is stored and the text is left unchanged when the lookup returns null. Single-touch
     * example: close 48 against a first-point "D3" of 50 gives value -2 and percent -4, shown in
     * red as "-4% 48".
     */
    private void updatePointer(int pointerId, MotionEvent event,
                               boolean moved) throws IllegalAccessException, InvocationTargetException {
        TouchPoint tp = new TouchPoint(this);
        int pointerIndex = event.findPointerIndex(pointerId);
        tp.x = event.getX(pointerIndex);

        c result = hitTester.a(new b_2(event.getX(pointerIndex), event.getY(pointerIndex)),
                (Integer) chart.indexByName.get(closeSeries.c()));

        if (result != null) {
            /**
             * Forward the event to the chart layout as well
             */
            chart.chartLayout.onTouchEvent(event);

            currentIndex = result.a();

            tp.values = pointValues(currentIndex);

            // Keyed by pointer id, so repeated moves of one finger overwrite its entry instead of
            // adding entries.
            touchPoints.put(pointerId, tp);

            if (!multiTouch)
                valueText.setText(formatDelta(tp.values[closeIndex] - ((StockPoint) chart.points.get(0)).getValue("D3"),
                        ((StockPoint) chart.points.get(0)).getValue("D3"), tp.values[closeIndex]));
            else
                valueText.setText(buildSummary());

        }
    }

    /**
     * Slot 0 holds the close and slot 1 the time, matching closeIndex and timeIndex; the series is
     * fetched by name on each call rather than taken from closeSeries.
     */
    private double[] pointValues(int pointIndex) {

        d s = chart.getSeriesByName("Close");
        return new double[]{s.b(pointIndex), s.a(pointIndex)};

    }

    /**
     * Replaces the series whose indexByName entry keys the lookup in updatePointer, and recomputes
     * anchor from its first point.
     */
    public void setSeries(f s) {
        closeSeries = s;
        anchor = hitTester.a(new double[]{closeSeries.a(0),
                closeSeries.b(0)});
    }

    /**
     * Returns true to consume every event except ACTION_UP, which returns false after forwarding
     * it.
     */
    public boolean onTouch(final View view, final MotionEvent event) {

        int action = event.getActionMasked();
        int trackId = event.getPointerId(event.getActionIndex());
        try {
            switch (action) {
                // A new gesture always starts in single-touch mode and tracks pointer 0.
                case MotionEvent.ACTION_DOWN: {
                    multiTouch = false;
                    trackId = event.getPointerId(0);
                    updatePointer(trackId, event, false);
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (touchPoints.size() >= 2)//more than 2 touch is ignored
                        break;
                    // Switches to the two-point summary even if the new pointer's lookup misses
                    // and nothing is stored for it.
                    multiTouch = true;
                    updatePointer(trackId, event, false);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Drops all stored pointers so the next gesture starts empty.
                    touchPoints.clear();

                    chart.chartLayout.onTouchEvent(event);
                    return false;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // The entry removed is that of the lifted pointer, the action's.
                    // Any lift drops back to single-touch display.
                    touchPoints.remove(trackId);

                    chart.chartLayout.onTouchEvent(event);
                    multiTouch = false;

                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    int movedId = findMovedPointer(event);

                    // A pointer not yet stored may only join while fewer than two are tracked.
                    if (!touchPoints.containsKey(movedId)) {
                        if (touchPoints.size() >= 2)
                            break;
                    }

                    if (multiTouch) {
                        updatePointer(
                                movedId,
                                event,
                                true);
                        break;
                    }

                    if (multiTouch)
                        break;
                    // Single finger: follow the pointer of the current action
                    updatePointer(
                            trackId,
                            event,
                            true);

                }
                break;

                default:
                    break;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
        return true;
    }

}
