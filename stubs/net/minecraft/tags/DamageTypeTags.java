// Stand-in for Minecraft 1.21.1's net.minecraft.tags.DamageTypeTags (plain host stand-in for this build, not the real library).
package net.minecraft.tags;

public interface DamageTypeTags {
    TagKey<net.minecraft.world.damagesource.DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability");
    TagKey<net.minecraft.world.damagesource.DamageType> IS_FIRE = create("is_fire");
    TagKey<net.minecraft.world.damagesource.DamageType> IS_PROJECTILE = create("is_projectile");

    private static TagKey<net.minecraft.world.damagesource.DamageType> create(String name) {
        return TagKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE, net.minecraft.resources.ResourceLocation.withDefaultNamespace(name));
    }
}
