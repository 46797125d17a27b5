// Stand-in for Forge's ForgeGui: the HUD handed to overlays; the mod reads nothing from it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
