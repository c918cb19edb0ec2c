// Stand-in for the outside chart library: the pie renderer, the slice renderers and the margins.
package b.a.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final List<c> sliceRenderers = new ArrayList<c>();
    // top, left, bottom, right
    private int[] margins = {0, 0, 0, 0};

    public b_2() {
    }

    public void a(c renderer) {
        sliceRenderers.add(renderer);
    }

    public void c() {
        sliceRenderers.clear();
    }

    public c a(int index) {
        return sliceRenderers.get(index);
    }

    public int getCount() {
        return sliceRenderers.size();
    }

    public void a(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    // Style setters below are accepted and ignored by this stand-in.

    public void j(boolean value) {
    }

    public void e(int value) {
    }

    public void a(boolean value) {
    }

    public void b(int value) {
    }

    public void a(float value) {
    }

    public void b(float value) {
    }

    public void d(int value) {
    }

    public void g(boolean value) {
    }

    public void f(boolean value) {
    }

    public void i(boolean value) {
    }

    public void d(float value) {
    }

    public void e(boolean value) {
    }
}
