// Stand-in for Lost Cities' MultiPos: only the members this mod reads.
package mcjty.lostcities.api;

public record MultiPos(int x, int z, int w, int h) {
    public static final MultiPos SINGLE = new MultiPos(0, 0, 1, 1);

    public boolean isMulti() { return w > 1 || h > 1; }
}
