// Stand-in for Lost Cities' CompiledPalette: block states by palette symbol.
package mcjty.lostcities.worldgen.lost.cityassets;

import net.minecraft.world.level.block.state.BlockState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompiledPalette {
    private final Map<Character, BlockState> states = new ConcurrentHashMap<>();

    public BlockState get(Character symbol) { return symbol == null ? null : states.get(symbol); }
}
