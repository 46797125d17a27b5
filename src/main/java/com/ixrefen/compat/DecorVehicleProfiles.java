/*
 * Holds the fixed shape data that DecorVehicleUse reads. BODY_IDS lists block ids that have no
 * footprint of their own. CELLS maps each anchor block id to the cells its footprint covers, as
 * offsets from the anchor in a north-facing frame; DecorVehicleUse.covers rotates a world offset
 * into that frame before looking it up. Both fields are built once during class initialisation and
 * cannot be modified afterwards.
 */
package com.ixrefen.compat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Package-private and never instantiated; every member is static.
 */
final class DecorVehicleProfiles {
    private DecorVehicleProfiles() {}
    /**
     * Ids that start the neighbour search in DecorVehicleUse without being anchors. None of them
     * is a key of CELLS, so such a block counts as handled only when a nearby anchor's footprint
     * covers its position. Set.of throws during class initialisation if an id is listed twice, so
     * each added id must be unique.
     */
    static final Set<String> BODY_IDS = Set.of(
        "doomsday_decoration:ambulance_2", "doomsday_decoration:forklift",
        "doomsday_decoration:forklifttruck", "doomsday_decoration:green_hummer_2",
        "doomsday_decoration:green_hummer_4", "doomsday_decoration:green_hummer_6",
        "doomsday_decoration:green_hummer_8", "doomsday_decoration:khaki_hummer_2",
        "doomsday_decoration:khaki_hummer_4", "doomsday_decoration:khaki_hummer_6",
        "doomsday_decoration:khaki_hummer_8", "doomsday_decoration:motorcycle",
        "doomsday_decoration:motorcycle_2", "doomsday_decoration:motorcycle_3",
        "doomsday_decoration:motorcycle_4", "doomsday_decoration:motorcycle_5",
        "doomsday_decoration:motorcycle_6", "doomsday_decoration:motorcycle_7",
        "doomsday_decoration:white_hummer_2", "doomsday_decoration:white_hummer_4",
        "doomsday_decoration:white_hummer_6");

    /**
     * Anchor id to footprint. VEHICLE_IDS is this map's key set, so adding an entry here makes the
     * id an anchor wherever DecorVehicleUse checks membership. Offsets must stay within
     * DecorVehicleUse's scan reach, which is x and z from -2 to 2 and y from -3 to 4; a covered
     * block outside that reach never finds its anchor.
     */
    static final Map<String, Set<BlockPos>> CELLS = create();

    /**
     * Builds the map by grouping ids that share one footprint. Each register call stores the same
     * Set instance under every id it lists, and Set.of results cannot be modified.
     */
    private static Map<String, Set<BlockPos>> create() {
        Map<String, Set<BlockPos>> out = new HashMap<>();
        // Twelve cells: the full 3 by 3 floor at y 0, plus a raised row at y 1 along z 1 only. For
        // example, offset (0, 1, 1) is covered but (0, 1, -1) is not.
        Set<BlockPos> baseWithRaisedRow = Set.of(
            new BlockPos(-1, 0, -1), new BlockPos(-1, 0, 0), new BlockPos(-1, 0, 1), new BlockPos(-1, 1, 1),
            new BlockPos(0, 0, -1), new BlockPos(0, 0, 0), new BlockPos(0, 0, 1), new BlockPos(0, 1, 1),
            new BlockPos(1, 0, -1), new BlockPos(1, 0, 0), new BlockPos(1, 0, 1), new BlockPos(1, 1, 1));
        register(out, baseWithRaisedRow, "doomsday_decoration:ambulance_1", "doomsday_decoration:black_jeep_1",
            "doomsday_decoration:blackvan_1", "doomsday_decoration:blue_jeep_1", "doomsday_decoration:bluevan_1",
            "doomsday_decoration:brown_jeep_1", "doomsday_decoration:discard_bluevan_1", "doomsday_decoration:discard_redvan_1",
            "doomsday_decoration:discard_white_jeep_1", "doomsday_decoration:discardblackcar_1", "doomsday_decoration:discardblackjeep_1",
            "doomsday_decoration:discardblackvan_1", "doomsday_decoration:discardbluecar_1", "doomsday_decoration:discardbluejeep_1",
            "doomsday_decoration:discardbrownjeep_1", "doomsday_decoration:discardgreencar_1", "doomsday_decoration:discardgreenjeep_1",
            "doomsday_decoration:discardgreenvan_1", "doomsday_decoration:discardgreycar_1", "doomsday_decoration:discardgreyjeep_1",
            "doomsday_decoration:discardgreyvan_1", "doomsday_decoration:discardkhakicar_1", "doomsday_decoration:discardpolicecar_1",
            "doomsday_decoration:discardpolicecar_3", "doomsday_decoration:discardredcar_1", "doomsday_decoration:discardredjeep_1",
            "doomsday_decoration:discardwhitecar_1", "doomsday_decoration:discardwhitevan_1", "doomsday_decoration:discardyellowvan_1",
            "doomsday_decoration:front_blue_sedan", "doomsday_decoration:frontblacksedan", "doomsday_decoration:frontgraysedan",
            "doomsday_decoration:frontgreensedan", "doomsday_decoration:frontkhakisedan", "doomsday_decoration:frontredsedan",
            "doomsday_decoration:frontwhitesedan", "doomsday_decoration:green_hummer_1", "doomsday_decoration:green_jeep_1",
            "doomsday_decoration:greenvan_1", "doomsday_decoration:grey_jeep_1", "doomsday_decoration:greyvan_1",
            "doomsday_decoration:khaki_hummer_1", "doomsday_decoration:policecar_1", "doomsday_decoration:policecar_3",
            "doomsday_decoration:red_jeep_1", "doomsday_decoration:redvan_1", "doomsday_decoration:taxi_1",
            "doomsday_decoration:white_hummer_1", "doomsday_decoration:white_jeep_1", "doomsday_decoration:whitevan_1",
            "doomsday_decoration:yellowvan_1");
        // Nine cells forming an upright 3 by 3 wall in the x-y plane at z 0, reaching one block
        // below the anchor as well as one above. This is the only footprint with a negative y.
        register(out, Set.of(
            new BlockPos(-1, -1, 0), new BlockPos(-1, 0, 0), new BlockPos(-1, 1, 0),
            new BlockPos(0, -1, 0), new BlockPos(0, 0, 0), new BlockPos(0, 1, 0),
            new BlockPos(1, -1, 0), new BlockPos(1, 0, 0), new BlockPos(1, 1, 0)),
            "doomsday_decoration:ambulance_3");
        // Eighteen cells: a solid 3 by 3 by 2 volume, with the floor at y 0 and a full second
        // layer at y 1.
        register(out, Set.of(
            new BlockPos(-1, 0, -1), new BlockPos(-1, 0, 0), new BlockPos(-1, 0, 1),
            new BlockPos(-1, 1, -1), new BlockPos(-1, 1, 0), new BlockPos(-1, 1, 1),
            new BlockPos(0, 0, -1), new BlockPos(0, 0, 0), new BlockPos(0, 0, 1),
            new BlockPos(0, 1, -1), new BlockPos(0, 1, 0), new BlockPos(0, 1, 1),
            new BlockPos(1, 0, -1), new BlockPos(1, 0, 0), new BlockPos(1, 0, 1),
            new BlockPos(1, 1, -1), new BlockPos(1, 1, 0), new BlockPos(1, 1, 1)),
            "doomsday_decoration:black_jeep_2", "doomsday_decoration:blackstationwagon", "doomsday_decoration:blackvan_2",
            "doomsday_decoration:blue_jeep_2", "doomsday_decoration:bluestationwagon", "doomsday_decoration:bluevan_2",
            "doomsday_decoration:brown_jeep_2", "doomsday_decoration:discard_bluevan_2", "doomsday_decoration:discard_redvan_2",
            "doomsday_decoration:discard_white_jeep_2", "doomsday_decoration:discardblackjeep_2", "doomsday_decoration:discardblackstationwagon",
            "doomsday_decoration:discardblackvan_2", "doomsday_decoration:discardbluejeep_2", "doomsday_decoration:discardbluestationwagon",
            "doomsday_decoration:discardbrownjeep_2", "doomsday_decoration:discardgreenjeep_2", "doomsday_decoration:discardgreenstationwagon",
            "doomsday_decoration:discardgreenvan_2", "doomsday_decoration:discardgreyjeep_2", "doomsday_decoration:discardgreystationwagon",
            "doomsday_decoration:discardgreyvan_2", "doomsday_decoration:discardkhakistationwagon", "doomsday_decoration:discardredjeep_2",
            "doomsday_decoration:discardredstationwagon", "doomsday_decoration:discardwhitestationwagon", "doomsday_decoration:discardwhitevan_2",
            "doomsday_decoration:discardyellowvan_2", "doomsday_decoration:green_jeep_2", "doomsday_decoration:greentravelcar",
            "doomsday_decoration:greenvan_2", "doomsday_decoration:grey_jeep_2", "doomsday_decoration:greyvan_2",
            "doomsday_decoration:greywagon", "doomsday_decoration:khakistationwagon", "doomsday_decoration:red_jeep_2",
            "doomsday_decoration:redstationwagon", "doomsday_decoration:redvan_2", "doomsday_decoration:white_jeep_2",
            "doomsday_decoration:whitestationwagon", "doomsday_decoration:whitevan_2", "doomsday_decoration:yellowvan_2");
        // Nine cells: a flat 3 by 3 floor at y 0 with nothing above it.
        register(out, Set.of(
            new BlockPos(-1, 0, -1), new BlockPos(-1, 0, 0), new BlockPos(-1, 0, 1),
            new BlockPos(0, 0, -1), new BlockPos(0, 0, 0), new BlockPos(0, 0, 1),
            new BlockPos(1, 0, -1), new BlockPos(1, 0, 0), new BlockPos(1, 0, 1)),
            "doomsday_decoration:blackpickuptruck", "doomsday_decoration:bluepickuptruck",
            "doomsday_decoration:brownpickuptruck", "doomsday_decoration:discardblackpickuptruck",
            "doomsday_decoration:discardbluepickuptruck", "doomsday_decoration:discardbrownpickuptruck",
            "doomsday_decoration:discardgreenpickuptruck", "doomsday_decoration:discardgreypickuptruck",
            "doomsday_decoration:discardredpickuptruck", "doomsday_decoration:discardwhitepickuptruck",
            "doomsday_decoration:greenpickuptruck", "doomsday_decoration:greypickuptruck",
            "doomsday_decoration:redpickuptruck", "doomsday_decoration:whitepickuptruck");
        // Fifteen cells: the 3 by 3 floor plus a raised part over z 0 and z 1 at y 1, which leaves
        // the z -1 row one block high.
        register(out, Set.of(
            new BlockPos(-1, 0, -1), new BlockPos(-1, 0, 0), new BlockPos(-1, 0, 1), new BlockPos(-1, 1, 0), new BlockPos(-1, 1, 1),
            new BlockPos(0, 0, -1), new BlockPos(0, 0, 0), new BlockPos(0, 0, 1), new BlockPos(0, 1, 0), new BlockPos(0, 1, 1),
            new BlockPos(1, 0, -1), new BlockPos(1, 0, 0), new BlockPos(1, 0, 1), new BlockPos(1, 1, 0), new BlockPos(1, 1, 1)),
            "doomsday_decoration:discardblackcar_2", "doomsday_decoration:discardbluecar_2",
            "doomsday_decoration:discardgreencar_2", "doomsday_decoration:discardgreycar_2",
            "doomsday_decoration:discardkhakicar_2", "doomsday_decoration:discardpolicecar_2",
            "doomsday_decoration:discardpolicecar_4", "doomsday_decoration:discardredcar_2",
            "doomsday_decoration:discardwhitecar_2", "doomsday_decoration:policecar_2",
            "doomsday_decoration:policecar_4", "doomsday_decoration:rear_blue_sedan",
            "doomsday_decoration:rearblacksedan", "doomsday_decoration:reargraysedan",
            "doomsday_decoration:reargreensedan", "doomsday_decoration:rearkhakisedan",
            "doomsday_decoration:rearredsedan", "doomsday_decoration:rearwhitesedan", "doomsday_decoration:taxi_2");
        // Six cells: a strip three wide along x at z 0 and two blocks tall. For an east or west
        // facing, covers swaps the axes, so the strip then runs along world z.
        register(out, Set.of(
            new BlockPos(-1, 0, 0), new BlockPos(-1, 1, 0), new BlockPos(0, 0, 0),
            new BlockPos(0, 1, 0), new BlockPos(1, 0, 0), new BlockPos(1, 1, 0)),
            "doomsday_decoration:green_hummer_3", "doomsday_decoration:green_hummer_5",
            "doomsday_decoration:green_hummer_7", "doomsday_decoration:green_hummer_9",
            "doomsday_decoration:khaki_hummer_3", "doomsday_decoration:khaki_hummer_5",
            "doomsday_decoration:khaki_hummer_7", "doomsday_decoration:khaki_hummer_9",
            "doomsday_decoration:white_hummer_3", "doomsday_decoration:white_hummer_5",
            "doomsday_decoration:white_hummer_7", "doomsday_decoration:white_hummer_9");
        // Map.copyOf returns an unmodifiable map and rejects null keys or values, so a null entry
        // fails class initialisation instead of surfacing later.
        return Map.copyOf(out);
    }

    /**
     * A plain put is used, so an id listed in two register calls silently keeps only the later
     * footprint.
     */
    private static void register(Map<String, Set<BlockPos>> out, Set<BlockPos> cells, String... ids) {
        for (String id : ids) out.put(id, cells);
    }
}
