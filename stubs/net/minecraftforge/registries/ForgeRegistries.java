// Stand-in for Forge's ForgeRegistries: the registries the mod looks things up in, and their keys for RegisterEvent.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new ConcurrentHashMap<>();

    public static final IForgeRegistry<Item> ITEMS = wrap(Keys.ITEMS, BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<Block> BLOCKS = wrap(Keys.BLOCKS, BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(Keys.ENTITY_TYPES);
    public static final EffectLookup MOB_EFFECTS = new EffectLookup(create(Keys.MOB_EFFECTS));
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = create(Keys.RECIPE_TYPES);
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = create(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    private static <T> ForgeRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        return wrap(key, new MappedRegistry<>(key));
    }

    // Items and blocks share the vanilla registries' entries.
    private static <T> ForgeRegistry<T> wrap(ResourceKey<? extends Registry<T>> key, MappedRegistry<T> vanilla) {
        ForgeRegistry<T> registry = new ForgeRegistry<>(vanilla);
        BY_KEY.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (ForgeRegistry<T>) BY_KEY.get(key);
    }

    /**
     * Mob effect lookups. getValue's result type comes from the use site, because the mod both assigns it
     * to MobEffect and tests it with "instanceof MobEffect x", which Java 17 rejects for an expression
     * already typed MobEffect.
     */
    public static final class EffectLookup {
        private final IForgeRegistry<MobEffect> registry;

        EffectLookup(IForgeRegistry<MobEffect> registry) { this.registry = registry; }

        @SuppressWarnings("unchecked")
        public <R> R getValue(ResourceLocation key) { return (R) registry.getValue(key); }
    }

    /** Registry keys a RegisterEvent is posted for; each names one registry above. */
    public static final class Keys {
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.f_256913_;
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.f_256747_;
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");
        public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPES = key("recipe_type");
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = key("forge:global_loot_modifier_serializers");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(new ResourceLocation(name));
        }
    }
}
