/*
 * Decides on the client whether a right-click made while holding a melee weapon or a gun should go
 * to the block or entity under the crosshair instead of the weapon. The two public lookingAt entry
 * points share one private check. That check reads the current Minecraft instance, player, level
 * and hit result, rejects early on missing state, a missing weapon or sneaking, and then
 * classifies the target and hands its findings to prioritize. The aim helpers are separate checks
 * that callers combine with this decision.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.DecorStorageRay;
import com.ixrefen.compat.DecorVehicleUse;
import com.ixrefen.compat.caravan.CaravanTags;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.input.AimKey;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.AbstractChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Decides whether right-click with a held weapon should go to the storage being looked at. */
public final class MeleeStorageInput {
    private MeleeStorageInput() {}

    /**
     * Pure combination rule: all five conditions must hold, so sneaking or a missing target falls
     * through to normal weapon use.
     */
    public static boolean prioritize(boolean weaponHeld, boolean storageOnly, boolean sneaking,
                                     boolean anyTarget, boolean storageTarget) {
        return weaponHeld && storageOnly && !sneaking && anyTarget && storageTarget;
    }

    /**
     * Melee variant: the main-hand item must be an IMeleeWeapon.
     */
    public static boolean lookingAtStorage(boolean storageOnly) {
        return lookingAtStorage(storageOnly, false);
    }

    /**
     * Gun variant: the main-hand item must be an IGun.
     */
    public static boolean lookingAtGunStorage(boolean storageOnly) {
        return lookingAtStorage(storageOnly, true);
    }

    /**
     * True when TaCZ's aim key is bound to the same key as vanilla use.
     */
    public static boolean sharedAimUseKey() {
        return AimKey.AIM_KEY.m_90850_(Minecraft.m_91087_().f_91066_.f_92095_);
    }

    /**
     * Aim input counts unless both gun and melee aiming are active at once.
     */
    public static boolean effectiveAimInput(boolean scopeIntent, boolean gunAiming,
                                            boolean meleeAiming) {
        // Example: scopeIntent true with gunAiming and meleeAiming both true gives false, and with
        // either one false gives true; scopeIntent false always gives false.
        return scopeIntent && (!gunAiming || !meleeAiming);
    }

    private static boolean lookingAtStorage(boolean storageOnly, boolean gunWeapon) {
        // The storageOnly switch short-circuits before any client state is read.
        if (!storageOnly) return false;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // Missing client state or any of these screen and player conditions ends the check with
        // false.
        if (player == null || level == null || mc.f_91080_ != null || player.m_5833_()) return false;

        Item weapon = player.m_21205_().m_41720_();
        boolean weaponHeld = gunWeapon
                ? weapon instanceof IGun
                : weapon instanceof IMeleeWeapon;
        // Either player check counts as sneaking, which lets the player bypass the storage
        // preference.
        boolean sneaking = player.m_6047_() || player.m_6144_();
        if (!weaponHeld || sneaking) return false;
        // Entities count only when they carry a caravan hint; blocks need a storage target.
        if (mc.f_91077_ instanceof EntityHitResult ehr) return CaravanTags.clientHint(ehr.m_82443_());
        // A miss or any other hit type is not a storage target.
        if (!(mc.f_91077_ instanceof BlockHitResult bhr) || bhr.m_6662_() != HitResult.Type.BLOCK)
            return false;
        BlockPos pos = bhr.m_82425_();
        // Positions failing m_46805_ are rejected before the block state is read.
        if (!level.m_46805_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        // Cheap state checks run first: a door, a block DecorStorageRay lists as storage, or a
        // position DecorVehicleUse handles.
        boolean storageTarget = DoorBlock.m_52817_(state)
                || DecorStorageRay.isStorage(state.m_60734_())
                || DecorVehicleUse.handles(level, pos, state);
        // The block entity is fetched only when those fail. A chest block, a Container or
        // MenuProvider block entity, or a non-null m_60750_ result each make it a storage target.
        if (!storageTarget) {
            BlockEntity be = level.m_7702_(pos);
            storageTarget = state.m_60734_() instanceof AbstractChestBlock
                    || be instanceof Container
                    || be instanceof MenuProvider
                    || state.m_60750_(level, pos) != null;
        }
        // weaponHeld and storageOnly are true and sneaking is false here, so the result equals
        // storageTarget.
        return prioritize(weaponHeld, storageOnly, sneaking, true, storageTarget);
    }
}
