// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.EnumSet;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import com.ixrefen.compat.progression.effects.BandageUse;
import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity implements BandageUse {
    public final InventoryMenu f_36095_ = new InventoryMenu(this);
    public AbstractContainerMenu f_36096_ = f_36095_;
    public int f_36078_;
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Set<PlayerModelPart> shownParts = EnumSet.allOf(PlayerModelPart.class);

    public Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
    }

    public GameProfile m_36316_() { return gameProfile; }
    /** A player's id is its profile's. */
    @Override public UUID m_20148_() { return gameProfile.getId(); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }

    /** Whether the selected stack is the right tool for the block. */
    public boolean m_36298_(BlockState state) { return m_150109_().m_36056_().m_41735_(state); }

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    public boolean m_36170_(PlayerModelPart part) { return shownParts.contains(part); }
    public boolean m_7500_() { return abilities.f_35937_; }
    public boolean m_7578_() { return false; }

    /** Showing a message is the connected player's job (ServerPlayer / LocalPlayer); a bare player shows nothing. */
    public void m_5661_(Component message, boolean actionBar) {}

    /** A bare player has no connection to open a menu over; ServerPlayer does the real opening. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    /** Offers are sent by ServerPlayer over its connection; a bare player has none. */
    public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {}

    public void m_6915_() { f_36096_ = f_36095_; }

    /** Drops the stack as an item entity at the player's eye height; null for an empty stack. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(EntityType.f_20461_, m_9236_());
        item.m_6034_(m_20185_(), m_20186_() + m_20192_() - 0.3D, m_20189_());
        item.m_32045_(stack);
        m_9236_().m_7967_(item);
        return item;
    }
}
