// Stand-in for Lost Cities' Tools: only the helpers this mod calls.
package mcjty.lostcities.varia;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.List;
import java.util.Random;
import java.util.function.Function;

/**
 * Block-state parsing skips unknown properties and unparsable values; the weighted pick counts
 * negative weights as zero, so weights 1 and 3 with a draw of 0.5 give the second.
 */
public class Tools {
    /** Parses "namespace:block[prop=value,...]" against the block registry; null when the block is unknown. */
    public static BlockState stringToState(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block == null) return null;
        BlockState state = block.m_49966_();
        if (bracket >= 0 && text.endsWith("]")) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) continue;
                Property<?> property = block.m_49965_().m_61081_(kv[0].trim());
                if (property != null) state = with(state, property, kv[1].trim());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }

    /** Weighted pick; null for an empty list or when all weights are zero. */
    public static <T> T getRandomFromList(Random random, List<T> list, Function<T, Float> weight) {
        float total = 0.0F;
        for (T t : list) total += Math.max(0.0F, weight.apply(t));
        if (total <= 0.0F) return null;
        float r = random.nextFloat() * total;
        for (T t : list) {
            r -= Math.max(0.0F, weight.apply(t));
            if (r <= 0.0F) return t;
        }
        return list.get(list.size() - 1);
    }
}
