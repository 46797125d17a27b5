// Stand-in for Minecraft's LevelReader: block access plus build height and loaded-chunk checks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    int m_141937_();

    int m_151558_();

    boolean m_7232_(int chunkX, int chunkZ);

    boolean m_46805_(BlockPos pos);
}
