/*
 * Forge event handlers and a static token API push frames onto a shared ActorScope of server
 * players, so loot code can ask resolve(LootContext) which player a loot origin belongs to. Each
 * right-click on a block is bracketed: begin runs at highest priority and pushes a frame keyed by
 * the event, and end runs at lowest priority and pops it, so handlers in between see that frame.
 * beginStorage and endStorage do the same bracketing for callers that pass an explicit position
 * and hold the returned token. The end of each server tick and server stop clear the calling
 * thread's stack.
 */
package com.ixrefen.compat.progression.content;

import com.ixrefen.compat.progression.StatsService;
import com.ixrefen.compat.revision124.CorpseRoles;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/// Tracks which player is opening a recognised storage block so loot generated there can be attributed to them.
@Mod.EventBusSubscriber(modid = "afterfall_compat")
public final class DoomsdayActor {
    /**
     * Frames record the player, level object and tick. A frame therefore attributes loot only
     * within the tick in which it was pushed.
     */
    private static final ActorScope<ServerPlayer> SCOPE = new ActorScope<>();
    /**
     * Registry ids of blocks treated as storage. The static initializer reassigns this once to the
     * result of CorpseRoles.extend.
     */
    private static Set<String> STORAGE = Set.of(
            "doomsday_decoration:acrate","doomsday_decoration:ambulance_1","doomsday_decoration:ambulance_2","doomsday_decoration:ambulance_3","doomsday_decoration:black_jeep_1","doomsday_decoration:black_jeep_2","doomsday_decoration:blackpickuptruck","doomsday_decoration:blackstationwagon","doomsday_decoration:blackvan_1","doomsday_decoration:blackvan_2","doomsday_decoration:blue_jeep_1","doomsday_decoration:blue_jeep_2","doomsday_decoration:bluepickuptruck","doomsday_decoration:bluestationwagon","doomsday_decoration:bluevan_1","doomsday_decoration:bluevan_2","doomsday_decoration:brown_jeep_1","doomsday_decoration:brown_jeep_2","doomsday_decoration:brownpickuptruck","doomsday_decoration:discard_bluevan_1","doomsday_decoration:discard_bluevan_2","doomsday_decoration:discard_redvan_1","doomsday_decoration:discard_redvan_2","doomsday_decoration:discard_white_jeep_1","doomsday_decoration:discard_white_jeep_2","doomsday_decoration:discardblackcar_1","doomsday_decoration:discardblackcar_2","doomsday_decoration:discardblackjeep_1","doomsday_decoration:discardblackjeep_2","doomsday_decoration:discardblackpickuptruck","doomsday_decoration:discardblackstationwagon","doomsday_decoration:discardblackvan_1","doomsday_decoration:discardblackvan_2","doomsday_decoration:discardbluecar_1","doomsday_decoration:discardbluecar_2","doomsday_decoration:discardbluejeep_1","doomsday_decoration:discardbluejeep_2","doomsday_decoration:discardbluepickuptruck","doomsday_decoration:discardbluestationwagon","doomsday_decoration:discardbrownjeep_1","doomsday_decoration:discardbrownjeep_2","doomsday_decoration:discardbrownpickuptruck","doomsday_decoration:discardgreencar_1","doomsday_decoration:discardgreencar_2","doomsday_decoration:discardgreenjeep_1","doomsday_decoration:discardgreenjeep_2","doomsday_decoration:discardgreenpickuptruck","doomsday_decoration:discardgreenstationwagon","doomsday_decoration:discardgreenvan_1","doomsday_decoration:discardgreenvan_2","doomsday_decoration:discardgreycar_1","doomsday_decoration:discardgreycar_2","doomsday_decoration:discardgreyjeep_1","doomsday_decoration:discardgreyjeep_2","doomsday_decoration:discardgreypickuptruck","doomsday_decoration:discardgreystationwagon","doomsday_decoration:discardgreyvan_1","doomsday_decoration:discardgreyvan_2","doomsday_decoration:discardkhakicar_1","doomsday_decoration:discardkhakicar_2","doomsday_decoration:discardkhakistationwagon","doomsday_decoration:discardpolicecar_1","doomsday_decoration:discardpolicecar_2","doomsday_decoration:discardpolicecar_3","doomsday_decoration:discardpolicecar_4","doomsday_decoration:discardredcar_1","doomsday_decoration:discardredcar_2","doomsday_decoration:discardredjeep_1","doomsday_decoration:discardredjeep_2","doomsday_decoration:discardredpickuptruck","doomsday_decoration:discardredstationwagon","doomsday_decoration:discardwhitecar_1","doomsday_decoration:discardwhitecar_2","doomsday_decoration:discardwhitepickuptruck","doomsday_decoration:discardwhitestationwagon","doomsday_decoration:discardwhitevan_1","doomsday_decoration:discardwhitevan_2","doomsday_decoration:discardyellowvan_1","doomsday_decoration:discardyellowvan_2","doomsday_decoration:forklift","doomsday_decoration:forklifttruck","doomsday_decoration:front_blue_sedan","doomsday_decoration:frontblacksedan","doomsday_decoration:frontgraysedan","doomsday_decoration:frontgreensedan","doomsday_decoration:frontkhakisedan","doomsday_decoration:frontredsedan","doomsday_decoration:frontwhitesedan","doomsday_decoration:green_hummer_1","doomsday_decoration:green_hummer_2","doomsday_decoration:green_hummer_3","doomsday_decoration:green_hummer_4","doomsday_decoration:green_hummer_5","doomsday_decoration:green_hummer_6","doomsday_decoration:green_hummer_7","doomsday_decoration:green_hummer_8","doomsday_decoration:green_hummer_9","doomsday_decoration:green_jeep_1","doomsday_decoration:green_jeep_2","doomsday_decoration:greenpickuptruck","doomsday_decoration:greentravelcar","doomsday_decoration:greenvan_1","doomsday_decoration:greenvan_2","doomsday_decoration:grey_jeep_1","doomsday_decoration:grey_jeep_2","doomsday_decoration:greypickuptruck","doomsday_decoration:greyvan_1","doomsday_decoration:greyvan_2","doomsday_decoration:greywagon","doomsday_decoration:khaki_hummer_1","doomsday_decoration:khaki_hummer_2","doomsday_decoration:khaki_hummer_3","doomsday_decoration:khaki_hummer_4","doomsday_decoration:khaki_hummer_5","doomsday_decoration:khaki_hummer_6","doomsday_decoration:khaki_hummer_7","doomsday_decoration:khaki_hummer_8","doomsday_decoration:khaki_hummer_9","doomsday_decoration:khakistationwagon","doomsday_decoration:motorcycle","doomsday_decoration:motorcycle_2","doomsday_decoration:motorcycle_3","doomsday_decoration:motorcycle_4","doomsday_decoration:motorcycle_5","doomsday_decoration:motorcycle_6","doomsday_decoration:motorcycle_7","doomsday_decoration:policecar_1","doomsday_decoration:policecar_2","doomsday_decoration:policecar_3","doomsday_decoration:policecar_4","doomsday_decoration:rear_blue_sedan","doomsday_decoration:rearblacksedan","doomsday_decoration:reargraysedan","doomsday_decoration:reargreensedan","doomsday_decoration:rearkhakisedan","doomsday_decoration:rearredsedan","doomsday_decoration:rearwhitesedan","doomsday_decoration:red_jeep_1","doomsday_decoration:red_jeep_2","doomsday_decoration:redpickuptruck","doomsday_decoration:redstationwagon","doomsday_decoration:redvan_1","doomsday_decoration:redvan_2","doomsday_decoration:taxi_1","doomsday_decoration:taxi_2","doomsday_decoration:white_hummer_1","doomsday_decoration:white_hummer_2","doomsday_decoration:white_hummer_3","doomsday_decoration:white_hummer_4","doomsday_decoration:white_hummer_5","doomsday_decoration:white_hummer_6","doomsday_decoration:white_hummer_7","doomsday_decoration:white_hummer_9","doomsday_decoration:white_jeep_1","doomsday_decoration:white_jeep_2","doomsday_decoration:whitepickuptruck","doomsday_decoration:whitestationwagon","doomsday_decoration:whitevan_1","doomsday_decoration:whitevan_2","doomsday_decoration:yellowvan_1","doomsday_decoration:yellowvan_2","doomsday_decoration:medicalbox","doomsday_decoration:microwaveoven","doomsday_decoration:accessorybox_1","doomsday_decoration:accessorybox_2","doomsday_decoration:blackluggage","doomsday_decoration:blueluggage","doomsday_decoration:greenluggage","doomsday_decoration:greyluggage","doomsday_decoration:khakiluggage","doomsday_decoration:luggage","doomsday_decoration:redluggage","doomsday_decoration:cashregister","doomsday_decoration:mailbox_1","doomsday_decoration:mailbox_2","doomsday_decoration:toolbox","doomsday_decoration:ammunitionbox","doomsday_decoration:indoorgarbagebin","doomsday_decoration:trashbag","doomsday_decoration:trashbag_2","doomsday_decoration:trashbag_3","doomsday_decoration:trashcan","doomsday_decoration:trashcan_2","doomsday_decoration:trashcan_3","doomsday_decoration:trashcan_4","doomsday_decoration:safe","doomsday_decoration:weapon_rack","doomsday_decoration:weapon_rack_2","doomsday_decoration:weapon_rack_3","doomsday_decoration:weapon_rack_4","doomsday_decoration:weaponbox","doomsday_decoration:cabinet","doomsday_decoration:cabinet_2","doomsday_decoration:cabinet_3","doomsday_decoration:insulationcabinet","doomsday_decoration:woodencabinet","doomsday_decoration:woodencabinet_2","doomsday_decoration:woodendrawer","doomsday_decoration:woodendrawer_2","doomsday_decoration:electricoven","doomsday_decoration:washingmachine","doomsday_decoration:classroomdesk","doomsday_decoration:desk","doomsday_decoration:desk_2","doomsday_decoration:desk_3","doomsday_decoration:officedrawers_1","doomsday_decoration:officedrawers_2","doomsday_decoration:metalcabinet","doomsday_decoration:metalcabinet_2","doomsday_decoration:metaldrawer","doomsday_decoration:metaldrawer_2","doomsday_decoration:plasticbox","doomsday_decoration:plasticbox_2","doomsday_decoration:plasticbox_3","doomsday_decoration:plasticbox_4","doomsday_decoration:carton","doomsday_decoration:carton_2","doomsday_decoration:carton_3","doomsday_decoration:shelf","doomsday_decoration:shelf_3","doomsday_decoration:shelf_4","doomsday_decoration:vendingmachine","doomsday_decoration:vendingmachine_2","doomsday_decoration:vendingmachine_3","doomsday_decoration:vendingmachine_4","doomsday_decoration:acrate_2","doomsday_decoration:acrate_3","doomsday_decoration:woodencrate","doomsday_decoration:freezer","doomsday_decoration:fridge","doomsday_decoration:fridge_2","doomsday_decoration:lockers","doomsday_decoration:lockers_2");

    static { STORAGE = CorpseRoles.extend(STORAGE); }

    private DoomsdayActor() { }

    public static boolean storage(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        // A block with no registry id is never storage.
        return id != null && STORAGE.contains(id.toString());
    }

    /// Opens an authorial loot boundary and returns an opaque token. A null player or a non-eligible, placed, unknown or distant container enters an inert frame, preserving stack nesting.
    public static Object beginStorage(ServerPlayer player, int x, int y, int z) {
        // A fresh object per call, and exit compares tokens by identity, so one call's token never
        // matches another call's frame.
        Object token = new Object();
        // The frame is pushed before any check, so every return leaves exactly one frame for
        // endStorage to pop. While this inert frame is on top, resolve yields null.
        SCOPE.enter(token, null, null, 0L, x, y, z);
        try {
            if (player == null || !TrainingPublications.eligible(player)) return token;
            ServerLevel level = player.m_284548_();
            BlockPos pos = new BlockPos(x, y, z);
            // If any of these checks fails, the method returns with the inert frame still in
            // place. The negated <= comparison also rejects a NaN distance.
            if (!level.m_46805_(pos) || !storage(level.m_8055_(pos).m_60734_())
                    || StatsService.isPlaced(player, pos) || !(player.m_20275_(x + 0.5, y + 0.5, z + 0.5) <= 256.0)) return token;
            // Replaces the inert frame with an attributed one under the same token, stamped with
            // the level and its current tick.
            SCOPE.exit(token);
            SCOPE.enter(token, player, level, level.m_46467_(), x, y, z);
            return token;
        } catch (RuntimeException | Error failure) {
            // The caller never receives the token when an exception escapes, so the frame must be
            // removed here or it would stay on the stack.
            SCOPE.exit(token);
            throw failure;
        }
    }

    /**
     * Pops the token's frame and any frames left above it. An unknown or already-popped token does
     * nothing.
     */
    public static void endStorage(Object token) { SCOPE.exit(token); }

    public static boolean owns(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        // Passing the block centre makes a frame pushed for this exact position match at distance
        // zero. The result is true only for the same player object, in its current level and tick.
        return SCOPE.resolve(level, level.m_46467_(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) == player;
    }

    /**
     * receiveCanceled ensures a frame is pushed even for cancelled clicks, so the matching end
     * always has a frame to pop.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void begin(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        ServerPlayer actor = null;
        // Only an uncancelled main-hand click by an eligible player on a loaded STORAGE block gets
        // an actor. An off-hand click, for example, leaves actor null.
        if (!event.isCanceled() && event.getHand() == InteractionHand.MAIN_HAND
                && TrainingPublications.eligible(player) && level.m_46805_(pos)) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_());
            if (id != null && STORAGE.contains(id.toString())) actor = player;
        }
        // Non-eligible interactions still push an inert frame.
        SCOPE.enter(event, actor, level, level.m_46467_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void end(PlayerInteractEvent.RightClickBlock event) {
        // The event instance is the token begin pushed. The same ServerPlayer test as begin means
        // events from other entities push and pop nothing.
        if (event.getEntity() instanceof ServerPlayer) SCOPE.exit(event);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Clearing once per tick at END discards frames whose end or endStorage never ran, so they
        // cannot pile up on this thread.
        if (event.phase == TickEvent.Phase.END) SCOPE.clear();
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) { SCOPE.clear(); }

    static ServerPlayer resolve(LootContext context) {
        // A context without an origin parameter is never attributed.
        Vec3 origin = context.m_78953_(LootContextParams.f_81460_);
        // The level's tick is read at call time, so loot rolled in a later tick than the frame
        // resolves to null. An origin at the block centre or one block off along a single axis
        // still matches.
        return origin == null ? null : SCOPE.resolve(context.m_78952_(), context.m_78952_().m_46467_(), origin.f_82479_, origin.f_82480_, origin.f_82481_);
    }
}
