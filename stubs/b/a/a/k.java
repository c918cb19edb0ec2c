// Stand-in for the outside chart library: the XY chart. It draws the series as plain lines with
// their labels, maps data values to screen coordinates and finds the point nearest a touch.
package b.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;

import b.a.b.b_2;
import b.a.b.c;
import b.a.b.e;
import b.a.b.f;
import b.a.c.d;

public class k {

    private final e dataset;
    private final d renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // plot area of the last draw, in screen pixels
    private float left;
    private float top;
    private float right;
    private float bottom;

    public k(e dataset, d renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * Returns the nearest point of the series at seriesIndex, or null if there is no such series
     * or it has no points.
     */
    public c a(b_2 screenPoint, int seriesIndex) {
        if (seriesIndex < 0 || seriesIndex >= dataset.a()) {
            return null;
        }
        f series = dataset.b(seriesIndex);
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        int count = series.size();
        for (int i = 0; i < count; i++) {
            double[] point = a(new double[]{series.a(i), series.b(i)});
            double dx = point[0] - screenPoint.getX();
            double dy = point[1] - screenPoint.getY();
            double distance = dx * dx + dy * dy;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest == -1 ? null : new c(nearest);
    }

    /**
     * Converts data values {x, y} to screen coordinates, using the plot area of the last draw.
     */
    public double[] a(double[] realXY) {
        double xRange = renderer.O() - renderer.N();
        double yRange = renderer.Q() - renderer.P();
        if (xRange <= 0) {
            xRange = 1;
        }
        if (yRange <= 0) {
            yRange = 1;
        }
        double x = left + (realXY[0] - renderer.N()) / xRange * (right - left);
        double y = bottom - (realXY[1] - renderer.P()) / yRange * (bottom - top);
        return new double[]{x, y};
    }

    public void draw(Canvas canvas, int width, int height) {
        int[] margins = renderer.getMargins();
        top = margins[0];
        left = margins[1];
        // room below the axis for the X labels
        bottom = height - margins[2] - paint.getTextSize() - 4;
        right = width - margins[3];

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // nothing to place until the bounds have been set
        if (renderer.N() > renderer.O() || renderer.P() > renderer.Q()) {
            return;
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXLabels().entrySet()) {
            double[] point = a(new double[]{label.getKey(), renderer.P()});
            canvas.drawText(label.getValue(), (float) point[0], bottom + paint.getTextSize(), paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (Map.Entry<Double, String> label : renderer.getYLabels().entrySet()) {
            double[] point = a(new double[]{renderer.N(), label.getKey()});
            canvas.drawText(label.getValue(), left - 4, (float) point[1], paint);
        }

        paint.setStrokeWidth(2);
        int seriesCount = dataset.a();
        for (int i = 0; i < seriesCount; i++) {
            f series = dataset.b(i);
            b.a.c.f seriesRenderer = i < renderer.d() ? renderer.a(i) : null;
            paint.setColor(seriesRenderer != null ? seriesRenderer.getColor() : Color.BLACK);
            double[] previous = null;
            int count = series.size();
            for (int j = 0; j < count; j++) {
                double[] point = a(new double[]{series.a(j), series.b(j)});
                if (previous != null) {
                    canvas.drawLine((float) previous[0], (float) previous[1],
                            (float) point[0], (float) point[1], paint);
                }
                if (seriesRenderer != null && seriesRenderer.getPointStyle() == g.CIRCLE) {
                    canvas.drawCircle((float) point[0], (float) point[1],
                            seriesRenderer.getPointSize(), paint);
                }
                previous = point;
            }
        }
    }
}
