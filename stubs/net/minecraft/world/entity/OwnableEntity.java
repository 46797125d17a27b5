// Stand-in for Minecraft's OwnableEntity interface: only the members this mod calls.
package net.minecraft.world.entity;

public interface OwnableEntity {
    Entity m_269323_();
}
