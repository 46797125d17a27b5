// Stand-in for JEI's ImmutableRect2i.
package mezz.jei.common.util;

public class ImmutableRect2i {
    public ImmutableRect2i(int x, int y, int width, int height) {
    }
}
