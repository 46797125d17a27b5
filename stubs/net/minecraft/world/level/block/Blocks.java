// Stand-in for Minecraft's Blocks: the block constants this mod reads, each a plain Block with its id and hardness.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block f_50016_ = of("air", 0.0F).replaceable();
    public static final Block f_50069_ = of("stone", 1.5F);
    public static final Block f_50440_ = of("grass_block", 0.6F);
    public static final Block f_50493_ = of("dirt", 0.5F);
    public static final Block f_50546_ = of("coarse_dirt", 0.5F);
    public static final Block f_49994_ = of("gravel", 0.6F);
    public static final Block f_49992_ = of("sand", 0.5F);
    public static final Block f_49993_ = of("red_sand", 0.5F);
    public static final Block f_50122_ = of("granite", 1.5F);
    public static final Block f_50228_ = of("diorite", 1.5F);
    public static final Block f_50334_ = of("andesite", 1.5F);
    public static final Block f_152496_ = of("tuff", 1.5F);
    public static final Block f_152550_ = of("deepslate", 3.0F);

    /**
     * Every constant is a plain Block, so sand, gravel, grass and air lack Minecraft's block
     * subclasses.
     */
    private static Block of(String path, float destroyTime) {
        return new Block(new ResourceLocation("minecraft", path)).destroyTime(destroyTime);
    }
}
