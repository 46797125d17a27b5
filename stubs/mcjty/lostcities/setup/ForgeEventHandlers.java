// Stand-in for Lost Cities' ForgeEventHandlers: exists only as a mixin target.
package mcjty.lostcities.setup;

public class ForgeEventHandlers {
}
