// Stand-in for Minecraft's MultiPlayerGameMode: only the members this mod calls.
package net.minecraft.client.multiplayer;

import com.ixrefen.compat.mixin.PlayerBreakAccessor;
import net.minecraft.core.BlockPos;

/** The block being broken; the host sets the two plain fields. */
public class MultiPlayerGameMode implements PlayerBreakAccessor {
    public BlockPos f_105191_;
    public boolean f_105196_;

    @Override public BlockPos afterfall$destroyPos() { return f_105191_; }
    @Override public boolean afterfall$isDestroying() { return f_105196_; }
}
