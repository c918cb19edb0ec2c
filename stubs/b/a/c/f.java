// Stand-in for the outside chart library: how one XY series is drawn (color, point style and size).
package b.a.c;

import b.a.a.g;

public class f {

    private int color = 0xFF000000;
    private g pointStyle;
    private float pointSize = 3;

    public f() {
    }

    public void a(g style) {
        this.pointStyle = style;
    }

    public void b(boolean value) {
        // accepted and ignored by this stand-in
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(float size) {
        this.pointSize = size;
    }

    public int getColor() {
        return color;
    }

    public g getPointStyle() {
        return pointStyle;
    }

    public float getPointSize() {
        return pointSize;
    }
}
