// Stand-in for the outside chart library: a category series, the titled values of a pie.
package b.a.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public a_2(String title) {
        this.title = title;
    }

    public void a(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public int a() {
        return categories.size();
    }

    public void a(int index) {
        categories.remove(index);
        values.remove(index);
    }

    public String c(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
