// Stand-in for the outside chart library: how one pie slice is drawn (color and selected state).
package b.a.c;

public class c {

    private int color = 0xFF808080;
    private boolean selected;

    public c() {
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(boolean selected) {
        this.selected = selected;
    }

    public void a(double value, int color) {
        // gradient start: accepted and ignored, slices are drawn in a plain color
    }

    public void b(double value, int color) {
        // gradient stop: accepted and ignored, slices are drawn in a plain color
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }
}
