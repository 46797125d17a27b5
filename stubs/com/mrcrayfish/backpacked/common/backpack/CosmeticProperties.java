// Stand-in for Backpacked's CosmeticProperties: the cosmetic choice and its elytra flag.
package com.mrcrayfish.backpacked.common.backpack;

import net.minecraft.resources.ResourceLocation;

public record CosmeticProperties(ResourceLocation cosmetic, boolean showWithElytra) {
}
