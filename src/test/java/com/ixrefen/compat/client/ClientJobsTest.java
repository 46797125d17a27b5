/*
 * Runs the client-side compat jobs inside a booted game host with one logged-in local player. Each
 * job is driven through the entry points the game uses: Forge event posts, renderer layers, custom
 * item renderers and static policy helpers. Items are registered once in boot and shared by every
 * test, and reset clears the player, empties both hands and clears the recorded textures before
 * each test. The buffers source records every render type asked for instead of drawing, so layer
 * tests compare that texture list. Tests change shared global state such as key bindings,
 * registries and the hit result, and several restore it before returning.
 */
package com.ixrefen.compat.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alrex.parcool.api.action.ParCoolActionEvent;
import com.alrex.parcool.client.animation.system.config.AnimationSystemConfig;
import com.alrex.parcool.client.animation.system.event.AnimationUpdateEvent;
import com.alrex.parcool.client.input.ParCoolKeyBinds;
import com.alrex.parcool.common.Parkourability;
import com.alrex.parcool.common.action.ParCoolActions;
import com.alrex.parcool.common.action.impl.*;
import com.github.razorplay01.cpa.util.AnimationContainer;
import com.github.razorplay01.cpa.util.records.AnimationContext;
import com.ixrefen.compat.AnimatedVanillaSwordItem;
import com.ixrefen.compat.MeleeStyles;
import com.keerdm.flashlightmod.client.render.GlassPositionManager;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.neoalive.tacz_sewv.client.skin.CrewSkinRegistry;
import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;
import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiBeforeFogRenderEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.*;
import com.tacz.guns.api.item.IAnimationItem;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.compat.playeranimator.animation.PlayerAnimatorAssetManager;
import de.maxhenkel.corpse.entities.DummyPlayer;
import dev.kosmx.playerAnim.api.layered.*;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.*;
import example.Host;
import java.io.*;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Supplier;
import me.xjqsh.lrtactical.api.animation.ConsumableAnimationStateContext;
import me.xjqsh.lrtactical.capability.*;
import me.xjqsh.lrtactical.client.renderer.model.CustomBedrockModel;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.logic.WeaponRegistry;
import net.venturecraft.gliders.common.item.GliderItem;
import net.mcreator.warbrode.init.WardrobeModLayerDefinitions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.ItemRenderer.Drawn;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.*;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.*;
import net.nekoyuni.SimpleEnemyMod.entity.unit.RUunitEntity;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.common.capability.CurioInventory;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

/** The client rendering and input jobs, each started the way the program joins it. */
class ClientJobsTest {
    /**
     * One temporary game directory is shared by the whole class, because the host is booted once.
     */
    @TempDir
    static Path game;
    static Minecraft mc;
    static LocalPlayer local;
    /**
     * All of these are registered in boot except flashlight, which is only looked up from the
     * registry.
     */
    static Item sword, knife, gun, flashlight, bag, scarf, bandage;
    static final List<String> textures = new ArrayList<>();
    /** Records the render types (with their textures) asked for. */
    static final MultiBufferSource buffers = type -> {
        textures.add(type.toString());
        return null;
    };

    /**
     * Every stack of this item reports the same gun id.
     */
    static class Gun extends Item implements IGun {
        Gun() { super(new Item.Properties()); }
        @Override public ResourceLocation getGunId(ItemStack stack) { return new ResourceLocation("tacz:ak47"); }
    }

    /** A bandage as the pack's mixin makes it: an animated consumable. */
    static class Bandage extends Item implements IAnimationItem {
        Bandage() { super(new Item.Properties()); }
        /**
         * The id delegates to the display id, so the bandage renderer finds its model under
         * afterfall:consumable/survival_bandage.
         */
        @Override public ResourceLocation getId(ItemStack stack) { return getDisplayId(stack); }
        @Override public ResourceLocation getDisplayId(ItemStack stack) { return new ResourceLocation("afterfall:consumable/survival_bandage"); }
        @Override public void setId(ItemStack stack, ResourceLocation id) {}
        /**
         * Compares by identity, so a copied stack counts as a different one.
         */
        @Override public boolean isSame(ItemStack stack, ItemStack other) { return stack == other; }
        @Override public int getDrawTime(ItemStack stack) { return 0; }
        @Override public int getPutAwayTime(ItemStack stack) { return 0; }
    }

    /**
     * Registers through a new RegisterEvent and reads the item back from ForgeRegistries, so
     * callers get the instance the registry holds.
     */
    static Item item(String id, Supplier<Item> item) {
        new RegisterEvent(ForgeRegistries.Keys.ITEMS).register(ForgeRegistries.Keys.ITEMS, new ResourceLocation(id), item);
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    @BeforeAll
    static void boot() throws Exception {
        // The host's output is discarded.
        Host host = Host.boot(game, new PrintStream(OutputStream.nullOutputStream()));
        host.login("Steve");
        mc = host.client;
        local = mc.f_91074_;
        com.ixrefen.compat.progression.client.StatsClient.close();
        mc.m_91152_(null);
        // Both melee items are AnimatedVanillaSwordItem instances; later checks treat the sword as
        // two-handed and the kitchen knife as one-handed.
        sword = item("minecraft:iron_sword", () -> new AnimatedVanillaSwordItem(null, 3, -2.4F, new Item.Properties()));
        knife = item("survival_instinct:kitchen_knife", () -> new AnimatedVanillaSwordItem(null, 2, -2F, new Item.Properties()));
        gun = item("tacz:modern_kinetic_gun", Gun::new);
        bag = item("wardrobe:travel_backpack", () -> new Item(new Item.Properties()));
        scarf = item("wardrobe:black_scarf", () -> new Item(new Item.Properties()));
        bandage = item("survival_instinct:bandage", Bandage::new);
        flashlight = ForgeRegistries.ITEMS.getValue(new ResourceLocation("flashlightmod:flashlight"));
    }

    @BeforeEach
    void reset() {
        local.m_5810_();
        hold(null, null);
        textures.clear();
    }

    /**
     * A null item means an empty stack in that hand.
     */
    static void hold(Item main, Item off) {
        local.m_8061_(EquipmentSlot.MAINHAND, main == null ? ItemStack.f_41583_ : new ItemStack(main));
        local.m_8061_(EquipmentSlot.OFFHAND, off == null ? ItemStack.f_41583_ : new ItemStack(off));
    }

    /**
     * Forge's post returns true when a listener cancelled the event, so a true result below means
     * the job refused or hid something.
     */
    static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** Draws the layer of that type (added on AddLayers) of the renderer that draws `by`, for the entity. */
    static void draw(LivingEntity by, LivingEntity entity, Class<?> type) {
        // The renderer is chosen by `by` while the layer draws `entity`, which lets a corpse be
        // drawn through the player's renderer; a missing layer type throws.
        var renderer = (LivingEntityRenderer<?, ?>) mc.m_91290_().m_114382_(by);
        @SuppressWarnings("unchecked")
        var layer = (net.minecraft.client.renderer.entity.layers.RenderLayer<LivingEntity, ?>) renderer.layers().stream()
                .filter(type::isInstance).findFirst().orElseThrow();
        layer.m_6494_(new PoseStack(), buffers, 0, entity, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Places the block with update flag 3 and returns a hit on its west face at the block's
     * centre.
     */
    static BlockHitResult look(BlockPos pos, String block) {
        mc.f_91073_.m_7731_(pos, ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block)).m_49966_(), 3);
        return new BlockHitResult(Vec3.m_82512_(pos), Direction.WEST, pos, false);
    }

    @Test
    void rightClickWithAWeaponGoesToTheStorageLookedAt() {
        mc.f_91077_ = look(new BlockPos(3, 64, 0), "minecraft:barrel");
        hold(sword, null);
        // A barrel in view with a weapon held counts as storage.
        assertTrue(MeleeStorageInput.lookingAtStorage(true));
        assertFalse(MeleeStorageInput.lookingAtGunStorage(true), "a melee weapon is not a gun");
        hold(gun, null);
        assertTrue(MeleeStorageInput.lookingAtGunStorage(true));
        // TaCZ's aim shares the use key (both on the right button) unless rebound.
        assertTrue(MeleeStorageInput.sharedAimUseKey());
        // Rebinding the aim key separates it from the use key; it is set back to 1 because the
        // binding is shared with later code.
        com.tacz.guns.client.input.AimKey.AIM_KEY.setKey(2);
        assertFalse(MeleeStorageInput.sharedAimUseKey());
        com.tacz.guns.client.input.AimKey.AIM_KEY.setKey(1);
        // Crouching keeps the weapon's own use, and turns a mapped melee weapon into a tool.
        hold(sword, null);
        local.m_20260_(true);
        assertFalse(MeleeStorageInput.lookingAtStorage(true));
        assertTrue(MeleeStyles.mapped(local.m_21205_()));
        local.m_20260_(false);
        // A fence is not storage, so nothing is redirected.
        mc.f_91077_ = look(new BlockPos(3, 65, 0), "minecraft:oak_fence");
        assertFalse(MeleeStorageInput.lookingAtStorage(true));
        mc.f_91077_ = null;
    }

    static CustomBedrockModel model(String... nodes) {
        CustomBedrockModel model = new CustomBedrockModel();
        for (String node : nodes) model.addNode(new BedrockPart(node));
        return model;
    }

    @Test
    void mappedMeleeAndBandageDrawTheRealItemInFirstPerson() {
        var melee = (MappedMeleeRenderer) MappedMeleeRenderer.EXTENSION.getCustomRenderer();
        CustomBedrockModel knifeModel = model("righthand_pos", "righthand", "lefthand");
        ItemStack blade = new ItemStack(sword), kitchen = new ItemStack(knife);
        // The sword's model has only an original-item node, while the knife's has hand nodes that
        // the render scales.
        melee.registerModel(MeleeStyles.id(blade), model("afterfall_original_item"));
        melee.registerModel(MeleeStyles.id(kitchen), knifeModel);
        List<Drawn> drawn = mc.m_91291_().drawn;
        // Outside a first-person frame the weapon node draws nothing.
        melee.getModel(blade).render(new PoseStack(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, 0, 0);
        assertTrue(drawn.isEmpty());
        // A first-person render draws the real stack once, in the third-person right-hand context.
        melee.renderFirstPerson(local, blade, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 0, 0);
        assertEquals(List.of(new Drawn(blade, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)), drawn);
        // Standard error is captured to read the knife trace lines, and it is restored in finally
        // so a failure does not leave it redirected.
        PrintStream err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            melee.triggerAnimation(kitchen, "inspect");
            melee.renderFirstPerson(local, kitchen, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 0, 0);
        } finally {
            System.setErr(err);
        }
        assertEquals(new Drawn(kitchen, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND), drawn.get(1));
        // Rendering the knife after an inspect trigger leaves the right hand node stretched to 1.5
        // on y.
        assertEquals(1.5F, knifeModel.getNode("righthand").yScale);
        assertTrue(log.toString().contains("[AFKnifeTrace] event=1 input=inspect"), log.toString());
        assertTrue(log.toString().contains("[AFKnifeTrace] sample=1"), log.toString());

        var bandages = (BandageRenderer) BandageRenderer.EXTENSION.getCustomRenderer();
        bandages.registerModel(new ResourceLocation("afterfall:consumable/survival_bandage"), model("righthand_pos"));
        ItemStack roll = new ItemStack(bandage);
        local.m_8061_(EquipmentSlot.MAINHAND, roll);
        bandages.renderFirstPerson(local, roll, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 0, 0);
        assertEquals(new Drawn(roll, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND), drawn.get(2));
        var context = new ConsumableAnimationStateContext();
        // Starting to use the main hand makes the held roll the stack in use.
        local.m_6672_(InteractionHand.MAIN_HAND);
        bandages.updateContext(context, roll, local, 0);
        assertTrue(context.isUsing());
        bandages.updateContext(context, roll.m_41777_(), local, 0);
        assertFalse(context.isUsing(), "only the very stack in use counts");
    }

    @Test
    void offHandHidesDuringAStrike() {
        hold(sword, flashlight);
        var combat = new CombatProperties(local);
        // With a cooldown of 0 the off hand is still drawn; a cooldown of 6 counts as a strike and
        // cancels its render, while the main hand is never cancelled.
        local.attachCapability(CombatPropertiesProvider.CAPABILITY, combat);
        assertFalse(post(new RenderHandEvent(InteractionHand.OFF_HAND)));
        combat.setCoolDownTick(6);
        assertTrue(post(new RenderHandEvent(InteractionHand.OFF_HAND)));
        assertFalse(post(new RenderHandEvent(InteractionHand.MAIN_HAND)));
        // The off-hand item draw of a right-handed player is the left one.
        assertTrue(OffhandItemDrawPolicy.hide(true, true, true, true, OffhandStrikeVisibility.hidden(local)));
        // While the drawing flag is set the off hand is not hidden, even with the cooldown still
        // at 6.
        combat.setDrawing(true);
        assertFalse(OffhandStrikeVisibility.hidden(local));
        // A Better Combat swing hides it too, unless both hands hold one-handed weapons.
        WeaponRegistry.register(gun, new WeaponAttributes(false));
        hold(gun, flashlight);
        ((Minecraft.Modded) mc).setWeaponSwingInProgress(true);
        assertTrue(post(new RenderHandEvent(InteractionHand.OFF_HAND)));
        hold(gun, gun);
        assertFalse(OffhandStrikeVisibility.hidden(local));
        ((Minecraft.Modded) mc).setWeaponSwingInProgress(false);
        // Punchy keeps off the hands when a plain sword (not an animated item) is held with something in the off hand.
        assertTrue(ToolOffhandRenderPolicy.useVanilla(true, false, true));
        assertFalse(ToolOffhandRenderPolicy.useVanilla(true, sword instanceof IAnimationItem, true));
    }

    @Test
    void npcsSwingMeleeWearFactionSkinsAndRaiderAccessories() {
        @SuppressWarnings("unchecked")
        var type = (EntityType<RUunitEntity>) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("simpleenemymod:ruunit"));
        // The attack progress is set at construction so the pose has a swing to read.
        RUunitEntity unit = new RUunitEntity(type, mc.f_91073_) {{ attackAnim = 0.15F; }};
        unit.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(sword));
        ModelPart right = new ModelPart(new HashMap<>()), left = new ModelPart(new HashMap<>());
        // The arms are found as rightArm and leftArm under a child named unit of the root.
        ModelPart root = new ModelPart(Map.of("unit", new ModelPart(Map.of("rightArm", right, "leftArm", left))));
        NpcMeleePose.apply(root, unit, unit.f_19797_ + 0.5F);
        // The two-handed sword raises both arms, to −1.85 and −1.90.
        assertEquals(-1.85F, right.f_104203_, 1e-5);
        assertEquals(-1.90F, left.f_104203_, 1e-5);
        unit.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(knife));
        NpcMeleePose.apply(root, unit, 0.5F);
        // The knife raises only the right arm, to −1.63.
        assertEquals(-1.63F, right.f_104203_, 1e-5);
        assertEquals(0F, left.f_104203_, "a light blade is one-handed");

        ResourceLocation ru = new ResourceLocation("tacz_sewv", "skins/ru.png"), pmc = new ResourceLocation("tacz_sewv", "skins/pmc.png");
        // The ru skin has an empty variant and the pmc skin is tied to af3_2_1.
        CrewSkinRegistry.register("ru", "", ru);
        CrewSkinRegistry.register("pmc", "af3_2_1", pmc);
        assertEquals(ru, NpcSkinClient.texture(unit));
        // The corpse carries its faction, variant and role in its encoded profile name, which
        // selects the pmc skin.
        var corpse = new DummyPlayer(mc.f_91073_, new GameProfile(UUID.randomUUID(), new UnitCorpseAppearance("pmc", "af3_2_1", 4).encodedName()));
        assertEquals(pmc, NpcSkinClient.texture(corpse));

        // Bags and scarves: the unit's curios on its renderer, the corpse's encoded role on the skin renderer.
        CurioInventory curios = new CurioInventory();
        curios.addSlotType("back", new CurioStacksHandler(1));
        curios.getStacksHandler("back").get().getStacks().setStackInSlot(0, new ItemStack(bag));
        unit.attachCapability(CuriosCapability.INVENTORY, curios);
        draw(unit, unit, RaiderAccessoryLayer.class);
        draw(local, corpse, RaiderAccessoryLayer.class);
        // Textures are compared as the render type's text, with the texture in brackets.
        String backpack = "m_110431_[wardrobe:textures/entities/travel_backpack.png]";
        // The order follows the draw calls: the unit's bag from its curios, then the corpse's bag
        // and scarf from its encoded appearance.
        assertEquals(List.of(backpack, backpack, "m_110431_[wardrobe:textures/entities/black_scarf.png]"), textures);
    }

    @Test
    void offHandFlashlightBesideAGunShinesFromTheLens() {
        hold(gun, flashlight);
        assertTrue(GunFlashlightHold.applies(local));
        draw(local, local, GunFlashlightLayer.class);
        // Drawing the layer records the hand transform under the player's UUID.
        var hand = GlassPositionManager.getFreshHandTransform(local.m_20148_());
        assertTrue(hand.leftHand);
        // With the arm hanging, the beam runs down the arm (model space) from the lens below the wrist.
        assertEquals(0F, new Vector3f(0, 1, 0).distance(GunFlashlightOptics.direction(hand.transformMatrix)), 1e-5);
        // The lens sits at (1, 12.5, 1.25) in sixteenths of a block in model space.
        assertEquals(0F, new Vector3f(1 / 16F, 12.5F / 16F, 1.25F / 16F).distance(GunFlashlightOptics.lens(hand.transformMatrix)), 1e-5);
        // A melee player raises the support arm toward the flashlight pose.
        hold(sword, flashlight);
        assertTrue(GunFlashlightHold.isMelee(local) && GunFlashlightHold.applies(local));
        ModelPart arm = new ModelPart(new HashMap<>()), sleeve = new ModelPart(new HashMap<>());
        // With 0.5 as the last argument the arm stands at half of −170 degrees and moves to 0.75.
        MeleeFlashlightPose.apply(arm, sleeve, true, 0, 0, 0, 0.5F);
        assertEquals(Math.toRadians(-170) / 2, arm.f_104203_, 1e-5);
        assertEquals(0.75F, arm.f_104200_, 1e-5);
        // The sleeve copies the arm's rotation.
        assertEquals(arm.f_104203_, sleeve.f_104203_);
    }

    @Test
    void parCoolRefusesArmedActionsAndPlaysTaczProneClips() {
        hold(gun, null);
        // Holding a gun refuses hanging on; empty hands allow it.
        assertTrue(post(new ParCoolActionEvent.TryToStart(local, new HangOn())));
        hold(null, null);
        assertFalse(post(new ParCoolActionEvent.TryToStart(local, new HangOn())));
        // Vault is refused unless the hang key is held down, and the key is released afterwards
        // for the following checks.
        assertTrue(post(new ParCoolActionEvent.TryToStart(local, new Vault())));
        ParCoolKeyBinds.HANG.state().setDown(true);
        assertFalse(post(new ParCoolActionEvent.TryToStart(local, new Vault())));
        ParCoolKeyBinds.HANG.state().setDown(false);
        // Using an item: nothing starts, but a crawl goes on.
        hold(bandage, null);
        local.m_6672_(InteractionHand.MAIN_HAND);
        // Starting a crawl is refused, continuing one is allowed, and continuing a hang is
        // refused.
        assertTrue(post(new ParCoolActionEvent.TryToStart(local, new Crawl())));
        assertFalse(post(new ParCoolActionEvent.TryToContinue(local, new Crawl())));
        assertTrue(post(new ParCoolActionEvent.TryToContinue(local, new HangOn())));

        // The rifle animation asset gets only a "lie" clip; preparing the player's animations adds
        // the prone layer that plays it.
        PlayerAnimatorAssetManager.get().putAnimation(new ResourceLocation("tacz", "rifle_default.player_animation"), "lie", new KeyframeAnimation(20, true));
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.prepareAnimations(local);
        IAnimation prone = PlayerAnimationAccess.getPlayerAnimLayer(local).getLayers().stream()
                .filter(ParkourProneLayer.class::isInstance).findFirst().orElseThrow();
        assertFalse(prone.isActive());
        Parkourability.get(local).get(ParCoolActions.CRAWL).setDoing(true);
        local.m_20124_(Pose.SWIMMING);
        var update = new AnimationUpdateEvent.Pre(local);
        post(update);
        // Crawling in the swimming pose stops ParCool's update and activates the prone layer.
        assertTrue(update.isStopped() && prone.isActive());
        // Moving asks for "lie_move", which the asset lacks: ParCool keeps its own animation.
        local.m_20256_(new Vec3(0.2, 0, 0));
        var moving = new AnimationUpdateEvent.Pre(local);
        post(moving);
        assertFalse(moving.isStopped());
        local.m_20256_(new Vec3(0, 0, 0));
        // The crawl and the pose are put back so later tests start standing.
        Parkourability.get(local).get(ParCoolActions.CRAWL).setDoing(false);
        local.m_20124_(Pose.STANDING);

        // With no camera data given, the front dodge group defaults to 1.0 on x.
        assertEquals(1.0F, DodgeCameraDefaults.resolve(new ResourceLocation("parcool", "dodge_front_group.json"), null).x);
    }

    @Test
    void cpaLayersGiveWayToParCool() {
        AnimationSystemConfig.setInstance(new AnimationSystemConfig());
        var stack = PlayerAnimationAccess.getPlayerAnimLayer(local);
        AnimationContainer main = new AnimationContainer(), overlay = new AnimationContainer(), special = new AnimationContainer();
        // The CPA controller is first added to the layer stack directly, and binding must move it
        // out behind a yielding gate.
        stack.addAnimLayer(1000, main.getAnimationController());
        main.getAnimationController().setAnimation(new KeyframeAnimationPlayer(new KeyframeAnimation(20, true)));
        CpaPoseOwnership.bind(new AnimationContext(local, main, overlay, special));
        assertFalse(stack.getLayers().contains(main.getAnimationController()));
        IAnimation gate = stack.getLayers().stream().filter(YieldingCpaAnimation.class::isInstance).findFirst().orElseThrow();
        assertTrue(gate.isActive());
        ((LocalPlayer.Modded) local).getParCoolPlayerAnimator().setAnimation("roll");
        post(new RenderPlayerEvent.Pre(local));
        assertFalse(gate.isActive());
        ((LocalPlayer.Modded) local).getParCoolPlayerAnimator().setAnimation(null);
        post(new RenderPlayerEvent.Pre(local));
        assertTrue(gate.isActive());
        // An open glider worn in the air takes the pose too (looked up once per tick).
        ItemStack glider = new ItemStack(item("vc_gliders:paraglider", () -> new GliderItem(new Item.Properties())));
        GliderItem.setGlidingEnabled(glider, true);
        local.m_8061_(EquipmentSlot.CHEST, glider);
        // The tick is advanced so the once-per-tick glider lookup runs again.
        local.f_19797_++;
        post(new RenderPlayerEvent.Pre(local));
        assertFalse(gate.isActive());
        local.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
    }

    @Test
    void distantFogFollowsTheVanillaTerrainFog() {
        DhApi.Delayed.configs = new DhApi.Configs();
        // A chunk render distance of 32 puts the far edge at 32 × 16 = 512 blocks.
        DhApi.Delayed.configs.graphics().chunkRenderDistance().setValue(32);
        RenderSystem.setShaderFogColor(0.5F, 0.25F, 1.5F, 1F);
        post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, 128F, 192F));
        List<DhApiBeforeFogRenderEvent> listeners = DhApi.events.getHandlers(DhApiBeforeFogRenderEvent.class);
        var fog = new DhApiMutableFogRenderParam();
        listeners.get(0).beforeRender(new DhApiCancelableEventParam<>(new DhApiBeforeFogRenderEvent.EventParam(fog)));
        // The blue channel of 1.5 is capped at 1.
        assertEquals(new java.awt.Color(0.5F, 0.25F, 1F), fog.getFogColor());
        // The fog start of 128 over 512 blocks gives 0.25, and the end of 192 gives 0.375.
        assertEquals(0.25F, fog.getFarFogStartPercent(), 1e-6);
        assertEquals(0.375F, fog.getFarFogEndPercent(), 1e-6);
        assertEquals(DistantFogBridge.density(128F, 192F, 12 * 16F), fog.getFarFogDensity());
    }

    @Test
    void crackBudgetBackpackLookAndClothingSleeves() {
        mc.f_91072_ = new MultiPlayerGameMode();
        mc.f_91063_.m_109153_().setPosition(new Vec3(0.5, 64.5, 0.5));
        HordeCrackRenderer.reset();
        BlockPos mid = new BlockPos(10, 64, 0);
        // Twenty-four cracks are allowed at this spot and the twenty-fifth is refused until reset.
        for (int i = 0; i < 24; i++) assertTrue(HordeCrackRenderer.allow(mid));
        assertFalse(HordeCrackRenderer.allow(mid));
        // Marking mid as the block being broken lets it through past the budget.
        mc.f_91072_.f_105196_ = true;
        mc.f_91072_.f_105191_ = mid;
        assertTrue(HordeCrackRenderer.allow(mid), "the block being broken always passes");
        mc.f_91072_.f_105196_ = false;
        HordeCrackRenderer.reset();
        assertTrue(HordeCrackRenderer.allow(mid));

        // Drawing the backpack look asks for exactly one render type, the travel backpack texture.
        BackpackedAppearance.draw(new PoseStack(), buffers, 0);
        assertEquals(List.of("m_110431_[wardrobe:textures/entities/travel_backpack.png]"), textures);
        List<ResourceManagerReloadListener> reload = new ArrayList<>();
        // The reload listeners are collected by posting the registration event on the mod bus.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterClientReloadListenersEvent(reload));
        // After a reload the bag is baked again from the current layer, which here has no body.
        mc.m_167973_().register(WardrobeModLayerDefinitions.TRAVEL_BACKPACK, new ModelPart(new HashMap<>()));
        // Before the reload the bag baked earlier is still drawn, even though the layer was
        // replaced.
        BackpackedAppearance.draw(new PoseStack(), buffers, 0);
        reload.forEach(listener -> listener.m_6213_(null));
        // After the listeners run, the bag is baked from the empty layer, and drawing it throws.
        assertThrows(NoSuchElementException.class, () -> BackpackedAppearance.draw(new PoseStack(), buffers, 0));

        // The travel backpack stack counts as clothing.
        assertTrue(ClothingModelCache.isClothing(new ItemStack(bag)));
    }
}
