// Stand-in for Minecraft 1.21.1's net.minecraft.tags.EntityTypeTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public interface EntityTypeTags {
    TagKey<net.minecraft.world.entity.EntityType<?>> ARTHROPOD = create("arthropod");
    TagKey<net.minecraft.world.entity.EntityType<?>> UNDEAD = create("undead");

    private static TagKey<net.minecraft.world.entity.EntityType<?>> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }
}
