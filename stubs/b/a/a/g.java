// Stand-in for the outside chart library: the style used to draw the points of a series.
package b.a.a;

public enum g {
    CIRCLE
}
