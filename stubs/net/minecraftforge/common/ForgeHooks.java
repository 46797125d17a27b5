// Stand-in for Forge's ForgeHooks: only exists as a mixin target; the mod calls nothing on it.
package net.minecraftforge.common;

public class ForgeHooks {
}
