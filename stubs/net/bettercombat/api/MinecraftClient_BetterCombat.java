// Stand-in for Better Combat's client hook: whether a weapon swing is in progress.
package net.bettercombat.api;

public interface MinecraftClient_BetterCombat {
    boolean isWeaponSwingInProgress();
}
