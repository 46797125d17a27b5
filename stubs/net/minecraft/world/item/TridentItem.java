// Stand-in for Minecraft's TridentItem: only the members this mod uses.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
