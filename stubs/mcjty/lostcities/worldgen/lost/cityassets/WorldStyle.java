// Stand-in for Lost Cities' WorldStyle asset: weighted city style choices.
package mcjty.lostcities.worldgen.lost.cityassets;

import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.varia.Tools;
import mcjty.lostcities.worldgen.IDimensionInfo;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WorldStyle {
    private final List<Pair<Float, String>> cityStyles = new ArrayList<>();

    public void addCityStyle(float weight, String style) { cityStyles.add(Pair.of(weight, style)); }

    /**
     * This stub ignores provider and coord and picks a style by weight alone, unlike Lost Cities,
     * which also checks each city style's conditions at that chunk before choosing.
     */
    public String getRandomCityStyle(IDimensionInfo provider, ChunkCoord coord, Random random) {
        Pair<Float, String> picked = Tools.getRandomFromList(random, cityStyles, Pair::getLeft);
        return picked == null ? null : picked.getRight();
    }
}
