// Stand-in for the outside chart library: an XY series, a title and a list of (x, y) points.
package b.a.b;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final String title;
    // points are added from a background task while the view may be drawing, hence synchronized
    private final List<Double> xValues = new ArrayList<Double>();
    private final List<Double> yValues = new ArrayList<Double>();

    public f(String title) {
        this.title = title;
    }

    public String c() {
        return title;
    }

    public synchronized double a(int index) {
        return xValues.get(index);
    }

    public synchronized double b(int index) {
        return yValues.get(index);
    }

    public synchronized int size() {
        return xValues.size();
    }

    protected synchronized void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
    }
}
