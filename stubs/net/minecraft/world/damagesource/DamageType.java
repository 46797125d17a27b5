// Stand-in for Minecraft's DamageType: only what this mod needs (its message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
