// Stand-in for the outside chart library: a hit-test result, the index of a point or pie slice.
package b.a.b;

public class c {

    private final int index;

    public c(int index) {
        this.index = index;
    }

    public int a() {
        return index;
    }
}
