/*
 * Client-side renderable entity that draws nothing itself but spawns MTS particles defined by the
 * official pack bullet matching a flare tier. start builds a stationary burst that sinks and emits
 * its spawnEveryTick particles every third tick until it passes tick 70. follow builds a tracker
 * that stays on a projectile, keeping one attached light alive and trailing smoke until the
 * projectile is gone or tick 100 passes. Each mode is limited to four live instances, counted
 * separately, and removal takes the current light with it.
 */
package com.ixrefen.compat.airdrop.client;

import com.ixrefen.compat.airdrop.FlareSignal;

import java.util.List;

import mcinterface1201.WrapperWorld;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.baseclasses.TransformationMatrix;
import minecrafttransportsimulator.entities.components.AEntityC_Renderable;
import minecrafttransportsimulator.entities.instances.EntityParticle;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONParticle;
import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public final class MtsFlareVisual extends AEntityC_Renderable {
   private static final int BURN_TICKS = 70, FLIGHT_TICKS = 100, MAX_ACTIVE = 4;

   /**
    * A null projectile marks stationary mode, which uses particles. Following mode uses
    * flightLight and flightSmoke instead and is given an empty particles list.
    */
   private final List<JSONParticle> particles;
   private final Entity projectile;
   private final JSONParticle flightLight;
   private final JSONParticle flightSmoke;
   /**
    * Zero angles are shared by every emitted particle.
    */
   private final Point3D angles = new Point3D();
   private EntityParticle currentLight;

   private MtsFlareVisual(WrapperWorld world, Point3D start, List<JSONParticle> particles,
                          Entity projectile, JSONParticle flightLight,
                          JSONParticle flightSmoke) {
      super(world, start, new Point3D(), new Point3D());
      this.particles = particles;
      this.projectile = projectile;
      this.flightLight = flightLight;
      this.flightSmoke = flightSmoke;
   }

   /**
    * An empty list means there is nothing to show: the tier is unknown, there is no ItemBullet
    * under that id in the pack, or it has no rendering or particle definitions.
    */
   private static List<JSONParticle> officialParticles(int tierOrdinal) {
      String itemId = FlareSignal.round(tierOrdinal);
      if (itemId == null
            || !(PackParser.getItem("mtsofficialpack", itemId) instanceof ItemBullet bullet)
            || bullet.definition.rendering == null) return List.of();
      List<JSONParticle> definitions = bullet.definition.rendering.particles;
      return definitions == null ? List.of() : definitions;
   }

   /**
    * Counting stops at MAX_ACTIVE, so with four visuals of the same mode the count is 4 and the
    * answer is false.
    */
   private static boolean hasRoom(WrapperWorld world, boolean followingProjectile) {
      return world.getEntitiesOfType(MtsFlareVisual.class).stream()
            .filter(visual -> (visual.projectile != null) == followingProjectile)
            .limit(MAX_ACTIVE).count() < MAX_ACTIVE;
   }

   public static boolean start(ClientLevel level, double x, double y, double z, int tierOrdinal) {
      List<JSONParticle> particles = officialParticles(tierOrdinal);
      if (particles.isEmpty()) return false;
      WrapperWorld wrapper = WrapperWorld.getWrapperFor(level);
      if (!hasRoom(wrapper, false)) return false;
      wrapper.addEntity(new MtsFlareVisual(wrapper, new Point3D(x, y, z), particles, null, null, null));
      return true;
   }

   public static void follow(ClientLevel level, Entity projectile, int tierOrdinal) {
      JSONParticle light = null;
      JSONParticle smoke = null;
      for (JSONParticle particle : officialParticles(tierOrdinal)) {
         // A later attached particle of scale 226 overwrites an earlier one. Smoke, by contrast,
         // keeps the first particle with a bullet_hit animation clamped at 0.
         if (particle.spawningOrientation == JSONParticle.ParticleSpawningOrientation.ATTACHED
               && particle.scale == 226F) light = particle;
         if (smoke == null && particle.activeAnimations != null
               && particle.activeAnimations.stream()
                     .anyMatch(animation -> "bullet_hit".equals(animation.variable)
                           && animation.clampMax == 0D)) smoke = particle;
      }
      WrapperWorld wrapper = WrapperWorld.getWrapperFor(level);
      // If either definition is missing or the follower quota is full, the request is dropped
      // silently.
      if (light == null || smoke == null || !hasRoom(wrapper, true)) return;
      wrapper.addEntity(new MtsFlareVisual(
            wrapper, new Point3D(projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_()),
            List.of(), projectile, light, smoke));
   }

   public boolean shouldSync() { return false; }
   public boolean disableRendering() { return true; }
   protected void renderModel(TransformationMatrix transform, boolean blend, float partialTicks) {}

   @Override
   public void update() {
      super.update();
      if (projectile != null) {
         updateFlight();
         return;
      }
      if (this.ticksExisted > BURN_TICKS) {
         remove();
         return;
      }
      // The visual sinks 0.045 per tick, about 3.15 over its 70-tick life.
      position.y -= 0.045D;
      // Emission happens on ticks 1, 4, 7 and so on, at least once per definition even when
      // quantity is 0.
      if (this.ticksExisted % 3 != 1) return;
      for (JSONParticle particle : particles) {
         if (!particle.spawnEveryTick) continue;
         for (int index = 0; index < Math.max(1, particle.quantity); index++) emit(particle, position);
      }
   }

   private void updateFlight() {
      if (projectile.m_213877_() || this.ticksExisted > FLIGHT_TICKS) {
         remove();
         return;
      }
      position.set(projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_());
      // While m_20069_ is true, the light is removed and nothing is emitted. The visual stays,
      // though, and relights once the value turns false.
      if (projectile.m_20069_()) {
         removeLight();
         return;
      }
      // Re-emitting only when the old light is gone keeps a single light on the projectile.
      if (currentLight == null || !currentLight.isValid) currentLight = emit(flightLight, position);
      emit(flightSmoke, position);
      // A jump of 1 or more since prevPosition gets an extra puff at the midpoint to close the gap
      // in the trail.
      if (!prevPosition.isDistanceToCloserThan(position, 1D)) {
         emit(flightSmoke, prevPosition.copy().add(position).scale(0.5D));
      }
   }

   @Override public void remove() {
      removeLight();
      super.remove();
   }

   private void removeLight() {
      if (currentLight != null && currentLight.isValid) currentLight.remove();
   }

   private EntityParticle emit(JSONParticle definition, Point3D position) {
      EntityParticle particle = new EntityParticle(this, definition, position, angles, null);
      this.world.addEntity(particle);
      return particle;
   }
}
