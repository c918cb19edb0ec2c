// Stand-in for the outside chart library: the XY renderer, holding the axis bounds, the axis
// labels, the margins and one renderer per series.
package b.a.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the axis bounds, axis labels, margins and per-series renderers only as stored values and
 * hands them back as set. It computes no bounds from data and draws nothing. The label maps are
 * read through sorted copies.
 */
public class d {

    // bounds start unset, so the first value widens them
    private double minX = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;
    // labels are added from a background task while the view may be drawing, hence synchronized
    private final Map<Double, String> xLabels = new TreeMap<Double, String>();
    private final Map<Double, String> yLabels = new TreeMap<Double, String>();
    private final List<f> seriesRenderers = new ArrayList<f>();
    // top, left, bottom, right
    private int[] margins = {20, 30, 10, 20};

    public d() {
    }

    public double N() {
        return minX;
    }

    public double O() {
        return maxX;
    }

    public double P() {
        return minY;
    }

    public double Q() {
        return maxY;
    }

    public void a(double minX) {
        this.minX = minX;
    }

    public void b(double maxX) {
        this.maxX = maxX;
    }

    public void c(double minY) {
        this.minY = minY;
    }

    public void d(double maxY) {
        this.maxY = maxY;
    }

    public synchronized void a(double x, String text) {
        xLabels.put(x, text);
    }

    public synchronized void b(double y, String text) {
        yLabels.put(y, text);
    }

    public synchronized void T() {
        xLabels.clear();
    }

    public synchronized void V() {
        yLabels.clear();
    }

    public synchronized Map<Double, String> getXLabels() {
        return new TreeMap<Double, String>(xLabels);
    }

    public synchronized Map<Double, String> getYLabels() {
        return new TreeMap<Double, String>(yLabels);
    }

    public void a(f renderer) {
        seriesRenderers.add(renderer);
    }

    public void a(int index, f renderer) {
        seriesRenderers.add(index, renderer);
    }

    public int d() {
        return seriesRenderers.size();
    }

    public f a(int index) {
        return seriesRenderers.get(index);
    }

    public void b(f renderer) {
        seriesRenderers.remove(renderer);
    }

    public void a(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    // Style setters below are accepted and ignored by this stand-in.

    public void g(int value) {
    }

    public void a(Paint.Align align) {
    }

    public void c(float value) {
    }

    public void e(boolean value) {
    }

    public void l(boolean value) {
    }

    public void e(double value) {
    }

    public void k(boolean value) {
    }

    public void c(int color) {
    }

    public void d(int color) {
    }

    public void a(int axis, int color) {
    }

    public void a(boolean value) {
    }

    public void u(int color) {
    }

    public void y(int color) {
    }

    public void b(int color) {
    }

    public void d(boolean value) {
    }

    public void e(float value) {
    }

    public void a(float value) {
    }

    public void q(int value) {
    }

    public void t(int value) {
    }

    public void f(float value) {
    }

    public void b(float value) {
    }

    public void j(boolean value) {
    }

    public void f(boolean value) {
    }

    public void i(boolean value) {
    }

    public void h(boolean value) {
    }

    public void a(boolean x, boolean y) {
    }

    public void b(boolean x, boolean y) {
    }

    public void e(int value) {
    }
}
