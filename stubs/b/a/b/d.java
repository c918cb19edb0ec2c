// Stand-in for the outside chart library: a time series, an XY series whose x values are dates
// stored as milliseconds.
package b.a.b;

import java.util.Date;

public class d extends f {

    public d(String title) {
        super(title);
    }

    public void a(Date x, double y) {
        add(x.getTime(), y);
    }
}
