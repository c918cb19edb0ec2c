// Stand-in for the outside chart library: a point in screen coordinates.
package b.a.b;

public class b_2 {

    private final float x;
    private final float y;

    public b_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
