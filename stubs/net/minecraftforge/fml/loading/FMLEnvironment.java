// Stand-in for FML's FMLEnvironment: the physical side, set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side this process runs as; the host sets it before loading the mod. */
    public static Dist dist = Dist.CLIENT;
}
