// Stand-in for ParCool's action entries used by this mod.
package com.alrex.parcool.common.action;

import com.alrex.parcool.api.action.ActionEntry;
import com.alrex.parcool.common.action.impl.Crawl;
import com.alrex.parcool.common.action.impl.FastRun;
import com.alrex.parcool.common.action.impl.HorizontalWallRun;
import com.alrex.parcool.common.action.impl.Slide;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four of ParCool's actions get an entry here, while ParCool itself registers many more.
 */
public final class ParCoolActions {
    public static final ActionEntry<Crawl> CRAWL = new ActionEntry<>(new ResourceLocation("parcool", "crawl"), Crawl::new);
    public static final ActionEntry<Slide> SLIDE = new ActionEntry<>(new ResourceLocation("parcool", "slide"), Slide::new);
    public static final ActionEntry<FastRun> FAST_RUN = new ActionEntry<>(new ResourceLocation("parcool", "fast_run"), FastRun::new);
    public static final ActionEntry<HorizontalWallRun> HORIZONTAL_WALL_RUN = new ActionEntry<>(new ResourceLocation("parcool", "horizontal_wall_run"), HorizontalWallRun::new);
}
