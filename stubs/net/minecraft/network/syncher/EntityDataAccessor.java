// Stand-in for Minecraft's EntityDataAccessor: the id of one synced entity value of type T.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
