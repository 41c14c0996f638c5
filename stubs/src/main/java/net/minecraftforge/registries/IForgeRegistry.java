// Stand-in for Forge 47: a registry of game objects by id.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    /** Null when nothing is registered under the id. */
    T getValue(ResourceLocation id);

    /** Null for an object that is not registered. */
    ResourceLocation getKey(T value);
}
