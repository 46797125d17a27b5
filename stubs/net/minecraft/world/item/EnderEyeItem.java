// Stand-in for Minecraft's EnderEyeItem: only the members this mod uses.
package net.minecraft.world.item;

public class EnderEyeItem extends Item {
    public EnderEyeItem(Item.Properties properties) {
        super(properties);
    }
}
