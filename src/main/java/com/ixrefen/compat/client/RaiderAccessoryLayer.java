/*
 * Draws a Wardrobe backpack and mask on SimpleEnemy units and on corpse dummies. Live units report
 * their worn items through RaiderAccessories. A corpse's items come from the role folder encoded
 * in its profile name. Both paths end in draw, which checks the item against NpcAppearance's
 * lists, finds the head or body socket in the parent renderer's model, and renders a lazily baked
 * Wardrobe part.
 */
package com.ixrefen.compat.client;

import com.ixrefen.compat.NpcAppearance;
import com.ixrefen.compat.RaiderAccessories;
import com.mojang.blaze3d.vertex.PoseStack;
import com.neoalive.tacz_sewv.util.UnitCorpseAppearance;

import de.maxhenkel.corpse.entities.DummyPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.mcreator.warbrode.init.WardrobeModLayerDefinitions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.nekoyuni.SimpleEnemyMod.entity.unit.AbstractUnit;

/** Draws Wardrobe backpacks and masks on raider units and their corpses. */
public final class RaiderAccessoryLayer extends RenderLayer<LivingEntity, EntityModel<LivingEntity>> {
	/**
	 * Baked parts, keyed by "mask" for every mask and by item path for backpacks, and filled on
	 * first draw.
	 */
	private final Map<String, ModelPart> models = new HashMap<>();
	/**
	 * Corpse stacks keyed by item id, so each id is built once through RaiderAccessories.stack.
	 */
	private final Map<String, ItemStack> corpseStacks = new HashMap<>();

	public RaiderAccessoryLayer(RenderLayerParent<LivingEntity, EntityModel<LivingEntity>> parent) { super(parent); }

	@Override public void m_6494_(PoseStack stack, MultiBufferSource buffers, int light,
								 LivingEntity entity, float walk, float walkAmount, float partialTick, float age, float yaw, float pitch) {
		if (!(entity instanceof AbstractUnit) && !(entity instanceof DummyPlayer))
			return;
		ItemStack back = ItemStack.f_41583_;
		ItemStack head = ItemStack.f_41583_;
		if (entity instanceof DummyPlayer corpse) {
			UnitCorpseAppearance appearance = UnitCorpseAppearance.parseEncodedName(corpse.m_36316_().getName());
			// A dummy whose name doesn't decode gets no accessories.
			if (appearance == null) return;
			// Entry 0 indexes BAGS and entry 1 indexes MASKS. A value of 0 draws nothing for that
			// slot.
			int[] items = NpcAppearance.accessories(appearance.roleFolder());
			if (items[0] > 0) back = corpseStacks.computeIfAbsent(NpcAppearance.BAGS[items[0]], RaiderAccessories::stack);
			if (items[1] > 0) head = corpseStacks.computeIfAbsent(NpcAppearance.MASKS[items[1]], RaiderAccessories::stack);
		} else {
			back = RaiderAccessories.equipped(entity, "back");
			head = RaiderAccessories.equipped(entity, "head");
		}
		draw(stack, buffers, light, back, false);
		draw(stack, buffers, light, head, true);
	}

	private void draw(PoseStack stack, MultiBufferSource buffers, int light, ItemStack equipped, boolean head) {
		if (equipped.m_41619_()) return;
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(equipped.m_41720_());
		if (id == null || !id.m_135827_().equals("wardrobe")) return;
		String path = id.m_135815_();
		// Heads accept only ids listed in MASKS and backs only ids in BAGS, so a backpack reported
		// for the head slot is skipped.
		if (head ? !Arrays.asList(NpcAppearance.MASKS).contains(id.toString()) : !Arrays.asList(NpcAppearance.BAGS).contains(id.toString()))
			return;
		EntityModel<?> root = this.m_117386_();
		ModelPart rig = null;
		ModelPart unitPart = null;
		ModelPart socket;
		// A hierarchical model must contain a unit child holding the head or body part, or nothing
		// is drawn. A humanoid model uses its part fields directly, and any other model is
		// skipped.
		if (root instanceof HierarchicalModel<?> hierarchical) {
			rig = hierarchical.m_142109_();
			if (!rig.m_233562_("unit")) return;
			unitPart = rig.m_171324_("unit");
			if (!unitPart.m_233562_(head ? "head" : "body")) return;
			socket = unitPart.m_171324_(head ? "head" : "body");
		} else if (root instanceof HumanoidModel<?> human) {
			socket = head ? human.f_102808_ : human.f_102810_;
		} else return;
		ModelPart part = models.computeIfAbsent(head ? "mask" : path, RaiderAccessoryLayer::bake);
		stack.m_85836_();
		// Transforms are applied parent first (rig, then unit, then socket) so the part follows
		// the socket's place in the hierarchy.
		if (rig != null) {
			rig.m_104299_(stack);
			unitPart.m_104299_(stack);
		}
		socket.m_104299_(stack);
		// Backpacks are pushed 0.025 along z from the body socket.
		if (!head) stack.m_85837_(0, 0, 0.025);
		// All masks share one model, but the texture still comes from each item's own path.
		part.m_104306_(stack, buffers.m_6299_(RenderType.m_110431_(new ResourceLocation("wardrobe", "textures/entities/" + path + ".png"))), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
		stack.m_85849_();
	}

	private static ModelPart bake(String kind) {
		// Reads layer definitions from the client's entity model set at first use. Any backpack
		// path other than the two named falls back to the plain backpack model.
		EntityModelSet models = Minecraft.m_91087_().m_167973_();
		return switch (kind) {
			case "mask" -> models.m_171103_(WardrobeModLayerDefinitions.BLACK_SCARF).m_171324_("head");
			case "travel_backpack" -> models.m_171103_(WardrobeModLayerDefinitions.TRAVEL_BACKPACK).m_171324_("body");
			case "large_backpack" -> models.m_171103_(WardrobeModLayerDefinitions.LARGE_BACKPACK).m_171324_("body");
			default -> models.m_171103_(WardrobeModLayerDefinitions.BACKPACK).m_171324_("body");
		};
	}
}
