// Stand-in for Simple Radio Station's key mappings: the push-to-talk key.
package com.gkads.simpleradiostation.client;

import net.minecraft.client.KeyMapping;

public final class ModKeyMappings {
    public static final KeyMapping CURIOS_PTT = new KeyMapping("key.simpleradiostation.curios_ptt", 86, "key.categories.simpleradiostation");
}
