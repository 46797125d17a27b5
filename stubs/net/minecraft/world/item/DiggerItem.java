// Stand-in for Minecraft's DiggerItem: only the members this mod uses.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
