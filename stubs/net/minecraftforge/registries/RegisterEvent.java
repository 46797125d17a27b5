// Stand-in for Forge's RegisterEvent: posted once per registry key; registrations for that key go into its registry.
package net.minecraftforge.registries;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> value) {
        ForgeRegistry<T> registry = ForgeRegistries.byKey(key);
        if (key.equals(registryKey) && registry != null) registry.register(name, value.get());
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        ForgeRegistry<T> registry = ForgeRegistries.byKey(key);
        if (key.equals(registryKey) && registry != null) consumer.accept(registry::register);
    }

    /**
     * Only the ResourceLocation form exists here; Forge's RegisterHelper also takes a String or
     * ResourceKey name.
     */
    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(ResourceLocation name, T value);
    }
}
