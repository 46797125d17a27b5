// Stand-in for Minecraft's ClientTextTooltip: only the members this mod calls.
package net.minecraft.client.gui.screens.inventory.tooltip;


public class ClientTextTooltip {
}
