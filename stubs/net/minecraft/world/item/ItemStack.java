// Stand-in for Minecraft's ItemStack: only the members this mod uses.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item f_41589_;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.f_41589_ = item;
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null || !ForgeRegistries.ITEMS.containsKey(id) ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", 10)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = f_41589_ == null ? null : ForgeRegistries.ITEMS.getKey(f_41589_);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return f_41589_ == null || f_41589_ == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : f_41589_; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> tag) { return m_41720_().tags.contains(tag); }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41769_(int amount) { m_41764_(count + amount); }

    public void m_41774_(int amount) { m_41769_(-amount); }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        if (!part.m_41619_()) part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    public boolean m_41735_(BlockState state) { return m_41720_().m_8096_(state); }

    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); }

    public int m_41779_() { return m_41720_().m_8105_(this); }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }

    public boolean m_41790_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && tag.m_128437_("Enchantments", 10).size() > 0;
    }

    public Component m_41786_() {
        // Ignores any custom display name and always builds an item. key; Minecraft shows the
        // custom name first and gives block items block. keys.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return Component.m_237115_(id == null ? "item.unknown" : "item." + id.toString().replace(':', '.'));
    }

    public int m_41741_() { return m_41720_().m_41459_(); }

    public CompoundTag m_41783_() { return tag; }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128431_().isEmpty(); }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(f_41589_, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public FoodProperties getFoodProperties(LivingEntity entity) {
        return m_41720_().foodProperties;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
