// Stand-in for the outside chart library: the dataset, an ordered list of XY series.
package b.a.b;

import java.util.ArrayList;
import java.util.List;

public class e {

    private final List<f> series = new ArrayList<f>();

    public e() {
    }

    public void a(d s) {
        series.add(s);
    }

    public void a(int index, d s) {
        series.add(index, s);
    }

    public int a() {
        return series.size();
    }

    public f b(int index) {
        return series.get(index);
    }

    public void a(int index) {
        series.remove(index);
    }
}
