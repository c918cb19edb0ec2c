// Stand-in for the outside chart library: the factory that builds the chart views.
package b.a;

import android.content.Context;

import b.a.a.k;
import b.a.b.e;
import b.a.c.d;

public class a_2 {

    /**
     * Time chart view of the dataset. The format is accepted and ignored by this stand-in.
     */
    public static b_2 a(Context context, e dataset, d renderer, String format) {
        return new b_2(context, new k(dataset, renderer));
    }

    /**
     * Pie chart view of the category series.
     */
    public static b_2 a(Context context, b.a.b.a_2 series, b.a.c.b_2 renderer) {
        return new b_2(context, series, renderer);
    }
}
