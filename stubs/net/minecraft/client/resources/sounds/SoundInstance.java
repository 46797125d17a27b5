// Stand-in for Minecraft's SoundInstance: only the members this mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
