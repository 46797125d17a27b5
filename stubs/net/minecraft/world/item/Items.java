// Stand-in for Minecraft's Items: only the members this mod uses.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties()); // minecraft:air
    public static final Item f_42409_ = new Item(new Item.Properties().m_41487_(1)); // minecraft:flint_and_steel
    public static final Item f_42741_ = new Item(new Item.Properties().m_41487_(1)); // minecraft:elytra
}
