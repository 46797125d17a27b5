// Stand-in for Forge's IPlantable marker for plant blocks; the mod only tests instanceof.
package net.minecraftforge.common;

public interface IPlantable {
}
