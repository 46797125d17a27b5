/*
 * Checks the airdrop flare chain from a summon command to client visuals. FlareSignal.mark tags a
 * firework command depending on its colour list, and FlareFlight maps flare gun item ids to tiers
 * and stores a tier on an item entity. MtsFlareVisual then spawns visual entities in a client
 * level, after a flare bullet with a light and a smoke particle has been registered through
 * PackParser. Results are counted through WrapperWorld's view of that level.
 */
package com.ixrefen.compat.airdrop.client;

import static org.junit.jupiter.api.Assertions.*;

import com.ixrefen.compat.airdrop.FlareFlight;
import com.ixrefen.compat.airdrop.FlareSignal;
import java.util.List;
import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.items.instances.ItemBullet;
import minecrafttransportsimulator.jsondefs.JSONAnimationDefinition;
import minecrafttransportsimulator.jsondefs.JSONBullet;
import minecrafttransportsimulator.jsondefs.JSONParticle;
import minecrafttransportsimulator.jsondefs.JSONRendering;
import minecrafttransportsimulator.packloading.PackParser;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class AirdropFlareVisualTest {
    @Test
    void flareTiersTagFireworksAndPickTheMtsRoundsThatBurnOrTrail() {
        String command = "/summon minecraft:firework_rocket ~ ~ ~ {FireworksItem:{tag:{Fireworks:{Explosions:[{Colors:[I;58619,64375]}]}}}}";
        String marked = FlareSignal.mark(command);
        // Marking inserts AfterfallMtsFlare:2b ahead of Fireworks inside the item tag, and marking
        // an already marked command changes nothing.
        assertTrue(marked.contains("{FireworksItem:{tag:{AfterfallMtsFlare:2b,Fireworks"));
        assertEquals(marked, FlareSignal.mark(marked));
        // With the first colour changed the command comes back unchanged, so the colour list
        // decides whether the tag is added.
        assertEquals(command.replace("58619", "1"), FlareSignal.mark(command.replace("58619", "1")));
        assertEquals(3, FlareFlight.tierForItem("dyairdrop:flaregun3"));
        // A gun number with no tier gives 0.
        assertEquals(0, FlareFlight.tierForItem("dyairdrop:flaregun9"));

        ClientLevel level = new ClientLevel(Level.f_46428_);
        ItemEntity flare = new ItemEntity(EntityType.f_20461_, level);
        FlareFlight.setTier(flare, (byte) 5);
        // The light is attached to its emitter with a large scale, and the smoke spawns every tick
        // with bullet_hit as its active animation variable.
        JSONParticle light = new JSONParticle(), smoke = new JSONParticle();
        light.spawningOrientation = JSONParticle.ParticleSpawningOrientation.ATTACHED;
        light.scale = 226F;
        smoke.spawnEveryTick = true;
        JSONAnimationDefinition hit = new JSONAnimationDefinition();
        hit.variable = "bullet_hit";
        smoke.activeAnimations = List.of(hit);
        JSONBullet red = new JSONBullet();
        red.rendering = new JSONRendering();
        red.rendering.particles = List.of(light, smoke);
        PackParser.registerItem("mtsofficialpack", "bulletflare_red", new ItemBullet(red));
        // Tier 1 starts no visual and returns false.
        assertFalse(MtsFlareVisual.start(level, 0, 80, 0, 1));
        // Five starts at tier 5 leave four visual entities, so not every call adds one.
        for (int i = 0; i < 5; i++) MtsFlareVisual.start(level, 0, 80, 0, 5);
        assertEquals(4, WrapperWorld.getWrapperFor(level).getEntitiesOfType(MtsFlareVisual.class).size());
        // Following the flare with its stored tier of 5 adds exactly one more.
        MtsFlareVisual.follow(level, flare, FlareFlight.tier(flare));
        assertEquals(5, WrapperWorld.getWrapperFor(level).getEntitiesOfType(MtsFlareVisual.class).size());
    }
}
