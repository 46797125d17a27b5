// Stand-in for Minecraft's MerchantOffer: only the members this mod uses.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;

    /**
     * Reads no price multiplier from the tag (fixed at 0F), unlike Minecraft, which restores it.
     */
    public MerchantOffer(CompoundTag tag) {
        this(ItemStack.m_41712_(tag.m_128469_("buy")), ItemStack.m_41712_(tag.m_128469_("buyB")),
                ItemStack.m_41712_(tag.m_128469_("sell")), tag.m_128451_("uses"), tag.m_128451_("maxUses"),
                tag.m_128451_("xp"), 0F);
    }

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    /**
     * priceMultiplier is accepted but never stored, unlike Minecraft's offer.
     */
    private MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
    }

    public int m_45371_() { return uses; }

    public int m_45373_() { return maxUses; }

    public void m_45372_() { uses = 0; }

    public void m_45374_() { uses++; }

    public boolean m_45380_() { return uses >= maxUses; }

    /**
     * Writes no rewardExp, priceMultiplier, specialPrice or demand keys, unlike Minecraft.
     */
    public CompoundTag m_45384_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", baseCostA.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128365_("buyB", costB.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        return tag;
    }
}
