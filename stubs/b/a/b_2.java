// Stand-in for the outside chart library: the chart view. It draws either an XY chart or a pie,
// and remembers the last touch so a click can find the pie slice under it.
package b.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import b.a.a.k;

public class b_2 extends View {

    // the XY chart, null for a pie view; com.brivelio.StockChart reads it by reflection
    private k mChart;
    private b.a.b.a_2 pieSeries;
    private b.a.c.b_2 pieRenderer;
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // pie area of the last draw
    private final RectF pieBounds = new RectF();
    private boolean touched;
    private float touchX;
    private float touchY;

    public b_2(Context context, k chart) {
        super(context);
        this.mChart = chart;
    }

    public b_2(Context context, b.a.b.a_2 series, b.a.c.b_2 renderer) {
        super(context);
        this.pieSeries = series;
        this.pieRenderer = renderer;
    }

    public void d() {
        invalidate();
    }

    /**
     * Returns the pie slice under the last touch, or null if there is none or this is not a pie.
     */
    public b.a.b.c getCurrentSeriesAndPoint() {
        if (pieSeries == null || !touched) {
            return null;
        }
        int index = sliceAt(touchX, touchY);
        return index == -1 ? null : new b.a.b.c(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touched = true;
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChart != null) {
            mChart.draw(canvas, getWidth(), getHeight());
        } else {
            drawPie(canvas);
        }
    }

    private void drawPie(Canvas canvas) {
        int[] margins = pieRenderer.getMargins();
        float width = getWidth() - margins[1] - margins[3];
        float height = getHeight() - margins[0] - margins[2];
        float radius = Math.min(width, height) / 2;
        float centerX = margins[1] + width / 2;
        float centerY = margins[0] + height / 2;
        pieBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        double total = pieTotal();
        if (radius <= 0 || total <= 0) {
            return;
        }
        float start = 0;
        for (int i = 0; i < pieSeries.a(); i++) {
            float sweep = (float) (pieSeries.getValue(i) / total * 360);
            b.a.c.c slice = i < pieRenderer.getCount() ? pieRenderer.a(i) : null;
            piePaint.setStyle(Paint.Style.FILL);
            piePaint.setColor(slice != null ? slice.getColor() : Color.GRAY);
            canvas.drawArc(pieBounds, start, sweep, true, piePaint);
            if (slice != null && slice.isSelected()) {
                piePaint.setStyle(Paint.Style.STROKE);
                piePaint.setStrokeWidth(4);
                piePaint.setColor(Color.BLACK);
                canvas.drawArc(pieBounds, start, sweep, true, piePaint);
            }
            start += sweep;
        }
    }

    // index of the slice containing (x, y) in the last drawn pie, or -1
    private int sliceAt(float x, float y) {
        float radius = pieBounds.width() / 2;
        float dx = x - pieBounds.centerX();
        float dy = y - pieBounds.centerY();
        double total = pieTotal();
        if (radius <= 0 || total <= 0 || dx * dx + dy * dy > radius * radius) {
            return -1;
        }
        // clockwise from 3 o'clock, like Canvas.drawArc
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        double start = 0;
        for (int i = 0; i < pieSeries.a(); i++) {
            start += pieSeries.getValue(i) / total * 360;
            if (angle < start) {
                return i;
            }
        }
        return -1;
    }

    private double pieTotal() {
        double total = 0;
        for (int i = 0; i < pieSeries.a(); i++) {
            total += pieSeries.getValue(i);
        }
        return total;
    }
}
